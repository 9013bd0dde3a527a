package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for Tencent XG push's text (pass-through) message (the app's receiver reads none of it).
 */
public class XGPushTextMessage {

	XGPushTextMessage(Intent intent) {
	}
}
