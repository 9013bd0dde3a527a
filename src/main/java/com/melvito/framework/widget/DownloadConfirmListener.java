/*
 * Keeps the context, ad and target text view given when the dialog was built, and passes them
 * unchanged to the owning Downloader's startDownload when confirm is clicked.
 */
package com.melvito.framework.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.melvito.app.data.AdInfo;

/**
 * Confirm of the no-Wi-Fi dialog: downloads over the current connection.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final Downloader owner;
	private final Context context;
	private final AdInfo adInfo;
	private final TextView target;

	DownloadConfirmListener(Downloader owner, Context context, AdInfo adInfo, TextView target) {
		this.owner = owner;
		this.context = context;
		this.adInfo = adInfo;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog argument and the button index are not used.
		owner.startDownload(context, adInfo, target);
	}
}
