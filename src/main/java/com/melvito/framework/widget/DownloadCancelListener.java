package com.melvito.framework.widget;

import android.content.DialogInterface;

/**
 * Cancel of the no-Wi-Fi dialog: nothing is downloaded.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {

	final Downloader owner;

	DownloadCancelListener(Downloader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
