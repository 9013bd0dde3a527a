package com.melvito.app.component;

import android.view.View;

import com.melvito.framework.util.ConfigStore;

class GuideDismissListener implements View.OnClickListener {
    final LockActivity lockActivity;

    GuideDismissListener(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public void onClick(View view) {
        lockActivity.guideButton.setVisibility(View.GONE);
        lockActivity.guideImage.setVisibility(View.GONE);
        ConfigStore.putBoolean(lockActivity.context, "guide_flag", false);
    }
}
