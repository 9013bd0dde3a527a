/*
 * Handles MiPush SDK callbacks for this app. Pass-through messages that begin with "Message" or
 * "RoomMessage" are split on "^@^", and one field is rebroadcast inside the app under
 * ChatFragment.QQ_ACTION. A clicked notification whose text contains the duiba string opens
 * EarnActivity. An arriving notification is saved through NotifysDB, its row id is kept under
 * "newNotify", and then "com.login.success" is broadcast. A successful register result keeps its
 * first argument in mRegId and, when that is non-empty, passes the AppState user id to
 * MiPushClient.b.
 */
package com.melvito.app.watch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.db.NotifysDB;
import com.melvito.app.fragment.ChatFragment;
import com.melvito.app.pdata.Notify;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.ConfigStore;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 
 * 类名: MiPushReceiver, 类功能描述 小米推送处理函数<br><p>
 * 
 * 
 */
public class MiPushReceiver extends PushMessageReceiver {
	/**
	 * Each callback that reads the message overwrites this with the string from message.c(), so it
	 * holds only the latest one.
	 */
	private String mMessage;
	private String mRegId;
	private static final int NOTIFICATION_FLAG = 111;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		mMessage = message.c();
		if (mMessage.startsWith("Message")) {
			// The regex escapes ^ because it is an anchor; "Message^@^7^@^hi" splits into
			// ["Message", "7", "hi"], so index 2, "hi", becomes the extra.
			String[] stringArray = mMessage.split("\\^@\\^");
			Intent intent = new Intent();
			intent.setAction(ChatFragment.QQ_ACTION);
			// setPackage limits delivery to this app's own receivers.
			intent.setPackage(context.getPackageName());
			// With fewer than three fields the broadcast still goes out, only without the
			// "Message" extra.
			if (stringArray.length > 2) {
				intent.putExtra("Message", stringArray[2]);
			}
			context.sendBroadcast(intent);
		} else if (mMessage.startsWith("RoomMessage")) {
			String[] stringArray = mMessage.split("\\^@\\^");
			Intent intent = new Intent();
			intent.setAction(ChatFragment.QQ_ACTION);
			intent.setPackage(context.getPackageName());
			// Room messages carry the text later: "RoomMessage^@^a^@^b^@^c^@^hi" gives five parts,
			// and index 4 is "hi".
			if (stringArray.length > 4) {
				intent.putExtra("Message", stringArray[4]);
			}
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		mMessage = message.c();
		try {
			if (
				!TextUtils.isEmpty(mMessage)
				&& mMessage.contains(context.getString(R.string.duiba))) {
				Intent intent = new Intent();
				intent.setClass(context, EarnActivity.class);
				// A receiver's Context is not an Activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("EARNACTIVITY_WHICH", 2);
				// Set before startActivity so that the static flag is already true when
				// EarnActivity starts.
				EarnActivity.fromPush = true;
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		if(message == null){
			return;
		}
		try{
			mMessage = message.c();
			
			Notify record = new Notify();
			record.setTitle(message.g());
			// parseInt throws when "notify_effect" is missing or not numeric; the catch below then
			// drops the record and skips the broadcast.
			record.setType(Integer.parseInt(((String) message.j().get("notify_effect"))));
			record.setContent(message.c());
			record.setTime(ActionLauncher.formatTime(System.currentTimeMillis()));
			record.setActivity((String) message.j().get("intent_uri"));
			record.setUrl(message.c());
			record.setPkg((String) message.j().get("intent_uri"));
			
			NotifysDB data = new NotifysDB();
			long id = data.insert(record);
			// Only a non-negative insert id is stored, as a string, under "newNotify".
			if (id >= 0) {
				ConfigStore.put(context, "newNotify", id + "");
			}
			Intent intent = new Intent("com.login.success");
			context.sendBroadcast(intent);
		}catch (Exception e) {
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.a();
		List<String> arguments = message.b();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			// mRegId is taken only when the register result code is 0.
			if (message.c() == 0) {
				mRegId = cmdArg1;
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.a();
		List<String> arguments = message.b();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			if (message.c() == 0) {
				mRegId = cmdArg1;
				if (!TextUtils.isEmpty(mRegId)) {
					MiPushClient.b(context, AppState.getInstance(context).getAppData().userId, null);
				}
			}
		}
	}
}
