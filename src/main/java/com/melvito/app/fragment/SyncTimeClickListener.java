/*
 * On any dialog button, stores the current System.currentTimeMillis value as the old phone time in
 * PhoneTimePrefs, using MoreFragment's activity.
 */
package com.melvito.app.fragment;

import android.content.DialogInterface;

import com.melvito.app.e.PhoneTimePrefs;

class SyncTimeClickListener implements DialogInterface.OnClickListener {
    final MoreFragment fragment;

    SyncTimeClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PhoneTimePrefs.getInstance(fragment.activity).setOldPhoneTime(System.currentTimeMillis());
    }
}
