/*
 * Starts the ModifyPhone screen from MoreFragment's activity when a dialog button is pressed;
 * every button leads there, because which is ignored.
 */
package com.melvito.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.melvito.app.component.ModifyPhone;

class ModifyPhoneClickListener implements DialogInterface.OnClickListener {
    final MoreFragment fragment;

    ModifyPhoneClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(fragment.activity, ModifyPhone.class);
        fragment.startActivity(intent);
    }
}
