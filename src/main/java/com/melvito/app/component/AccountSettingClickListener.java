package com.melvito.app.component;

import android.view.View;

/**
 * Picks a new head image from the gallery; AccountSetting crops the result into its photo file
 * (REQUEST_GALLERY, then REQUEST_CROP).
 */
class AccountSettingClickListener implements View.OnClickListener {
    final AccountSetting setting;

    AccountSettingClickListener(AccountSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.startActivityForResult(setting.buildCropIntent(null), AccountSetting.REQUEST_GALLERY);
    }
}
