package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Tencent XG push's manager (no registry serves the XG SDK). There is no push
 * server: registerPush binds the account at once, hands the device token to the callback and
 * sends the register feedback to the app's XGPushBaseReceiver, as the SDK does; unregisterPush
 * sends the unregister feedback.
 */
public class XGPushManager {

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + account).getBytes()).toString();
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
		Intent intent = feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
		context.sendBroadcast(intent);
	}

	public static void unregisterPush(Context context) {
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
	}

	private static Intent feedback(Context context, int type) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, type);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
		return intent;
	}
}
