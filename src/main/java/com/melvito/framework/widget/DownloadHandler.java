package com.melvito.framework.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmeren.R;
import com.melvito.framework.util.ToastUtils;

/**
 * Downloader's main-thread handler. Message 3 reports a failed download: the progress dialog
 * closes and a toast tells the user.
 */
class DownloadHandler extends Handler {

	final Downloader owner;

	DownloadHandler(Downloader owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3) {
			if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
			}
			ToastUtils.showShort(owner.context, R.string.comm_btn_downloading_fail);
		}
	}
}
