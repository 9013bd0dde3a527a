package com.melvito.app.watch;

import android.content.Context;

import com.melvito.app.db.NotifysDB;
import com.melvito.app.pdata.Notify;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.ConfigStore;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Handles XG push callbacks; only the notification-shown callback does any work, and all the
 * others are empty. When a notification is shown, it builds a Notify from the result's title,
 * action type, content and activity and stamps it with the current time. It then inserts the
 * Notify through NotifysDB and stores the new row id as a string under the "newNotify" config key.
 */
public class LockPushBaseReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
		Notify notify = new Notify();
		notify.setTitle(result.getTitle());
		notify.setType(result.getNotificationActionType());
		notify.setContent(result.getContent());
		notify.setTime(ActionLauncher.formatTime(System.currentTimeMillis()));
		// The result's activity value fills three fields: activity, url and pkg.
		notify.setActivity(result.getActivity());
		notify.setUrl(result.getActivity());
		notify.setPkg(result.getActivity());
		NotifysDB db = new NotifysDB();
		long nid = db.insert(notify);
		// Only a non-negative row id is recorded; otherwise "newNotify" keeps whatever value it
		// had.
		if (nid >= 0) {
			ConfigStore.put(context,
					"newNotify", nid + "");
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {

	}

}
