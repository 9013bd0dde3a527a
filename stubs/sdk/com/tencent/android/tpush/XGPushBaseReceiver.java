package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tencent XG push's receiver base (no registry serves the XG SDK). onReceive turns
 * the SDK's broadcasts into the callbacks: ACTION_PUSH_MESSAGE is a text message; ACTION_FEEDBACK
 * carries its kind in EXTRA_FEEDBACK (register, unregister, set tag, delete tag, notification
 * clicked, notification shown) and an error code in EXTRA_ERROR_CODE. The message and the
 * notification travel in the extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_ACTIVITY and
 * EXTRA_ACTION_TYPE.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final String EXTRA_FEEDBACK = "TPUSH.FEEDBACK";
	public static final String EXTRA_ERROR_CODE = "TPUSH.ERRORCODE";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_ACCOUNT = "account";
	public static final String EXTRA_TAG = "tagName";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_ACTIVITY = "activity";
	public static final String EXTRA_ACTION_TYPE = "action_type";
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DEL_TAG = 4;
	public static final int TYPE_NOTIFACTION_CLICKED = 5;
	public static final int TYPE_NOTIFACTION_SHOWED = 6;
	public static final int SUCCESS = 0;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent));
		} else if (ACTION_FEEDBACK.equals(action)) {
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
			switch (intent.getIntExtra(EXTRA_FEEDBACK, 0)) {
				case TYPE_REGISTER:
					onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
					break;
				case TYPE_UNREGISTER:
					onUnregisterResult(context, errorCode);
					break;
				case TYPE_SET_TAG:
					onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
					break;
				case TYPE_DEL_TAG:
					onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
					break;
				case TYPE_NOTIFACTION_CLICKED:
					onNotifactionClickedResult(context, new XGPushClickedResult(intent));
					break;
				case TYPE_NOTIFACTION_SHOWED:
					onNotifactionShowedResult(context, new XGPushShowedResult(intent));
					break;
				default:
					break;
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
