/*
 * Reacts to the lock screen's glow pad. Any trigger first hides the guide button and image. Target
 * 0 leaves the lock and opens the current ad. Target 2 acts on the current ad according to its
 * type, records it with LockService and finishes LockActivity. The grab, release and animation
 * callbacks do nothing.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.view.View;

import com.melvito.framework.lib.glowpadbackport.GlowPadView;

class GlowPadTriggerListener implements GlowPadView.OnTriggerListener {
    final LockActivity lockActivity;

    GlowPadTriggerListener(LockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public void onTrigger(View v, int type) {
        lockActivity.guide_button_ev.setVisibility(View.GONE);
        lockActivity.guide_image_ev.setVisibility(View.GONE);
        // Trigger types other than 0 and 2 only hide the guide views.
        if (type == 0) {
            lockActivity.exitLock();
            lockActivity.openCurrentAd();
        } else if (type == 2) {
            // The per-type actions run only for an ad that is present, not checked and has a type;
            // any other case shares instead.
            if (lockActivity.mCurrentAdInfo != null && !lockActivity.mCurrentAdInfo.isChecked()
                    && lockActivity.mCurrentAdInfo.getType() != null) {
                Intent i;
                switch (lockActivity.mCurrentAdInfo.getType()) {
                    // Invite ads are shared rather than opened in a screen.
                    case invite:
                        lockActivity.shareAd(lockActivity.getApplicationContext());
                        break;
                    // Link, joke, game and novel ads all open WebBrowser with the AdInfo under the
                    // "data" extra; app ads open AppDetailActivity the same way.
                    case link:
                        i = new Intent(lockActivity, WebBrowser.class);
                        i.putExtra("data", lockActivity.mCurrentAdInfo);
                        lockActivity.startActivity(i);
                        break;
                    case joke:
                        i = new Intent(lockActivity, WebBrowser.class);
                        i.putExtra("data", lockActivity.mCurrentAdInfo);
                        lockActivity.startActivity(i);
                        break;
                    case game:
                        i = new Intent(lockActivity, WebBrowser.class);
                        i.putExtra("data", lockActivity.mCurrentAdInfo);
                        lockActivity.startActivity(i);
                        break;
                    case novel:
                        i = new Intent(lockActivity, WebBrowser.class);
                        i.putExtra("data", lockActivity.mCurrentAdInfo);
                        lockActivity.startActivity(i);
                        break;
                    case app:
                        i = new Intent(lockActivity, AppDetailActivity.class);
                        i.putExtra("data", lockActivity.mCurrentAdInfo);
                        lockActivity.startActivity(i);
                        break;
                    default:
                        break;
                }
            } else {
                lockActivity.shareAd(lockActivity.getApplicationContext());
            }

            // These steps run after either branch, so a shared ad is also opened and recorded
            // before the lock activity closes.
            lockActivity.openCurrentAd();
            LockService.getInstance(lockActivity.context).recordAd(lockActivity.mCurrentAdInfo);
            lockActivity.finish();
        }
    }

    @Override
    public void onReleased(View v, int handle) {
    }

    @Override
    public void onGrabbed(View v, int handle) {
    }

    @Override
    public void onGrabbedStateChange(View v, int handle) {
    }

    @Override
    public void onFinishFinalAnimation() {
    }
}
