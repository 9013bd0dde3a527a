/*
 * Dialog button listener that starts downloading the update package from UpdateChecker.apkUrl,
 * using the context captured at construction.
 */
package com.melvito.app.view;

import android.content.Context;
import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener{
	
	private final Context context;
	
	DownloadClickListener(Context context){
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateChecker.downloadApk(context, UpdateChecker.apkUrl);
	}
}
