package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Xiaomi push's client. b(Context, alias, category) keeps its obfuscated name: it
 * sets the device's alias (the user id). There is no push server: the alias is set at once and
 * the "set-alias" command result is sent to the app's PushMessageReceiver, as the SDK does.
 */
public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";

	/** Sets the alias. */
	public static void b(Context context, String alias, String category) {
		List<String> arguments = new ArrayList<String>();
		arguments.add(alias);
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.KEY_COMMAND, new MiPushCommandMessage(COMMAND_SET_ALIAS, arguments, 0));
		context.sendBroadcast(intent);
	}
}
