package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for Tencent XG push's register result (the app's receiver reads none of it).
 */
public class XGPushRegisterResult {

	XGPushRegisterResult(Intent intent) {
	}
}
