package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for Tencent XG push's clicked-notification result (the app's receiver reads none of it).
 */
public class XGPushClickedResult {

	XGPushClickedResult(Intent intent) {
	}
}
