/*
 * Button handler for the invitation result dialog. It cancels the dialog it was built with rather
 * than the clicked one, then finishes the activity.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.melvito.framework.widget.CommonDialog;

class InvitationDialogListener implements DialogInterface.OnClickListener {

    final InVitationCodeAcitivity activity;
    private final CommonDialog dialog;

    InvitationDialogListener(InVitationCodeAcitivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.cancel();
        activity.finish();
        
    }
};
