/*
 * Confirms an abort: pressing the dialog button dismisses the clear dialog and drops AbortInfo's
 * reference to it, shows a waiting message, then deletes all data through AbortInfo.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.calmeren.R;

class AbortConfirmListener implements DialogInterface.OnClickListener {
    final AbortInfo abortInfo;

    AbortConfirmListener(AbortInfo abortInfo) {
        this.abortInfo = abortInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        abortInfo.clearDialog.dismiss();
        abortInfo.clearDialog = null;
        abortInfo.showProgressResource(R.string.comm_waitting);
        abortInfo.deleteAllData();
    }
}
