/*
 * Dialog button handler that creates a Downloader for the AppDetailActivity's adInfo and gives it
 * the activity's bottom_center TextView. The dialog is not dismissed here, and the Downloader is
 * not kept.
 */
package com.melvito.app.component;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.framework.widget.Downloader;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final AppDetailActivity activity;
    private final Context context;

    DownloadConfirmListener(AppDetailActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        new Downloader(context, activity.adInfo, (TextView) activity.findViewById(R.id.bottom_center));
    }
}
