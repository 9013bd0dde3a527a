/*
 * Dismisses the guide: a click hides the guide button and image, then stores false under
 * "guide_flag" in ConfigStore through the activity's context.
 */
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
        lockActivity.guide_button_ev.setVisibility(View.GONE);
        lockActivity.guide_image_ev.setVisibility(View.GONE);
        ConfigStore.putBoolean(lockActivity.context, "guide_flag", false);
    }
}
