/*
 * Writes the date picked in a DateSelectDialog into the shared app data as the birthday. It then
 * marks the account settings as changed and refreshes the settings row that shows it.
 */
package com.melvito.app.component;

import android.content.DialogInterface;

import com.melvito.app.ads.AppState;
import com.melvito.app.f.DateSelectDialog;

class AccountSettingDateListener implements DialogInterface.OnClickListener {
    final AccountSetting setting;

    AccountSettingDateListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        DateSelectDialog date = (DateSelectDialog) dialog;
        // Builds a year-month-day string with month and day zero-padded to two digits, so year
        // 1990, month 3, day 7 gives "1990-03-07"; the month is used exactly as the dialog returns
        // it.
        String select = new StringBuilder().append(date.getYear()).append("-")
                .append(String.format("%02d", date.getMonth())).append("-")
                .append(String.format("%02d", date.getDay())).toString();

        AppState mState = AppState.getInstance(setting.context);
        mState.getAppData().birthday = select;
        setting.changed = true;
        // Row 9 of the settings adapter is the birthday row; its value is read back from app data
        // after being set.
        setting.adapter.updateItem(9, null, mState.getAppData().birthday, null);
    }
}
