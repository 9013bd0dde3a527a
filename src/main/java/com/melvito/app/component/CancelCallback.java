package com.melvito.app.component;

import android.content.DialogInterface;

/** The chest stays closed; the dialog closes itself. */
class CancelCallback implements DialogInterface.OnClickListener {

    final AttendenceDetailActivity activity;

    CancelCallback(AttendenceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
};
