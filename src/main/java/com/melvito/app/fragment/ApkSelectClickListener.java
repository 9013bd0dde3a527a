/*
 * Toggles an APK row's selection and repaints its check box to match.
 */
package com.melvito.app.fragment;

import android.view.View;

import com.calmeren.R;
import com.melvito.app.data.ApkInfo;

class ApkSelectClickListener implements View.OnClickListener {
    final InstallFragment.ApkAdapter holder;
    private final ApkInfo item;
    private final InstallFragment.ApkAdapter.ViewHolder viewHolder;

    ApkSelectClickListener(InstallFragment.ApkAdapter holder, ApkInfo item, InstallFragment.ApkAdapter.ViewHolder viewHolder) {
        this.holder = holder;
        this.item = item;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The flag is flipped before the drawable is picked, so the background shows the new
        // state: the checked drawable when selected, the unchecked one otherwise.
        item.setSelected(!item.isSelected());
        viewHolder.selectView.setBackgroundResource(item.isSelected() ? R.drawable.auth_follow_cb_chd : R.drawable.auth_follow_cb_unc);
    }
}
