package com.melvito.framework.widget;

import android.content.DialogInterface;

import com.melvito.framework.util.AppConfig;

/**
 * Cancel button of the file download's progress dialog: stops the task.
 */
class ProgressCancelListener implements DialogInterface.OnClickListener {

	final Downloader owner;

	ProgressCancelListener(Downloader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.active = false;
		if (owner.task != null) {
			owner.task.cancel(true);
		}
		AppConfig.offline = false;
		dialog.dismiss();
	}
}
