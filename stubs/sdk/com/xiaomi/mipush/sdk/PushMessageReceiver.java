package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Xiaomi push's receiver base (no registry serves the MiPush SDK). onReceive turns
 * the SDK's broadcasts into the callbacks: ACTION_RECEIVE_MESSAGE with a MiPushMessage in
 * KEY_MESSAGE is a pass-through message (passThrough 1) or a clicked notification; with a
 * MiPushCommandMessage in KEY_COMMAND it is a command result (a "register" result also goes to
 * onReceiveRegisterResult); ACTION_MESSAGE_ARRIVED is a notification shown; ACTION_ERROR a
 * failed command.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
	public static final String KEY_MESSAGE = "key_message";
	public static final String KEY_COMMAND = "key_command";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE);
		MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND);
		if (ACTION_MESSAGE_ARRIVED.equals(action)) {
			onNotificationMessageArrived(context, message);
		} else if (ACTION_RECEIVE_MESSAGE.equals(action) && message != null) {
			if (message.passThrough == 1) {
				onReceivePassThroughMessage(context, message);
			} else {
				onNotificationMessageClicked(context, message);
			}
		} else if ((ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_ERROR.equals(action)) && command != null) {
			if (MiPushClient.COMMAND_REGISTER.equals(command.a())) {
				onReceiveRegisterResult(context, command);
			}
			onCommandResult(context, command);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
