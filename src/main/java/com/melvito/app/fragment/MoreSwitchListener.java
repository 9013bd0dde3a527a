/*
 * Maps check-box changes in the settings list to AppConfig flags by position, and keeps the
 * dependent UI and push registration in step. Positions 3, 4, 6 and 7 each control one flag; any
 * other position does nothing.
 */
package com.melvito.app.fragment;

import android.widget.CheckBox;

import com.calmeren.R;
import com.melvito.app.data.UserInfo;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.widget.CheckBoxListener;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.tencent.android.tpush.XGPushManager;

class MoreSwitchListener implements CheckBoxListener {
    final MoreFragment fragment;
    private final UserInfo settings;

    MoreSwitchListener(MoreFragment fragment, UserInfo settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public void onCheckChanged(int position, CheckBox checkBox) {
        switch (position) {
            case 3:
                AppConfig.enableWallPaper.setBoolean(checkBox.isChecked());
                break;
            case 4:
                AppConfig.enableNotifyBackup.setBoolean(checkBox.isChecked());
                String open_cfg_state = fragment.getActivity().getString(R.string.open_lock);
                // The unlock item's subtitle follows the new state: open_lock when checked and
                // open_lock_disabled when not. The adapter is notified only if findUnlockItem
                // returns an item.
                open_cfg_state = checkBox.isChecked() ? fragment.getActivity().getString(R.string.open_lock)
                        : fragment.getActivity().getString(R.string.open_lock_disabled);
                SettingsAdapter.CheckableItem unLockItem = fragment.findUnlockItem();
                if (unLockItem != null) {
                    unLockItem.subtitle = open_cfg_state;
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 6:
                AppConfig.enableNotify.setBoolean(checkBox.isChecked());
                // Checking binds push for the current userId, with a PushBindListener that holds
                // this listener. Unchecking unregisters from XG push; a failure there is printed
                // and ignored, and the saved flag stays off.
                if(checkBox.isChecked()) {
                    ActionLauncher.bindPush(fragment.appContext, settings.userId, new PushBindListener(this));
                }else{
                    try {
                        XGPushManager.unregisterPush(fragment.appContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 7:
                AppConfig.enableOnlyWifi.setBoolean(checkBox.isChecked());
                break;
            default:
                break;
        }
    }
}
