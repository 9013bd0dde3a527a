/*
 * Dismisses the invite fragment's share dialog on any dialog button, since which is not read.
 */
package com.melvito.app.fragment;

import android.content.DialogInterface;

class InviteCancelListener implements DialogInterface.OnClickListener {
    final InviteFragment fragment;

    InviteCancelListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.shareDialog.dismiss();
    }
}
