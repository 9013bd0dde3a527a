/*
 * Keeps the lock screen in step with the ad pager. On each page selection it maps the pager
 * position onto the list of ad image views and reads the AdInfo stored as that view's tag. That ad
 * becomes LockActivity's current ad, and a share image file is built from its first preview. It
 * also updates the reward label and picks which target set the glow pad shows for that ad type.
 */
package com.melvito.app.component;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calmeren.R;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.SystemUtils;

import java.util.ArrayList;

class AdPageChangeListener implements ViewPager.OnPageChangeListener {
    final LockActivity lockActivity;

    private final ArrayList adViews;

    AdPageChangeListener(LockActivity lockActivity, ArrayList adViews) {
        this.lockActivity = lockActivity;
        this.adViews = adViews;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions wrap around the view list, so with 3 views position 7 maps to index 1 and the
        // pager position can run past the number of ads.
        int index = position % adViews.size();
        ImageView imgview = (ImageView) adViews.get(index);
        AdInfo tag = (AdInfo) imgview.getTag();
        // A view without an AdInfo tag leaves the current ad, the label and the targets unchanged.
        if (null != tag) {
            lockActivity.mCurrentAdInfo = tag;
            lockActivity.shareImgFile = lockActivity.aq.makeSharedFile(
                    lockActivity.mCurrentAdInfo.getPreviewFile1(), "windowlock_share.png");
            if (tag.getType() == AdInfo.AdType.link || tag.getType() == AdInfo.AdType.joke
                    || tag.getType() == AdInfo.AdType.game || tag.getType() == AdInfo.AdType.novel) {
                // For these four types the reward shows only when status is exactly "0"; any other
                // or empty status hides the label.
                if (!TextUtils.isEmpty(tag.getStatus()) && tag.getStatus().equals("" + "0")) {
                    lockActivity.tv_reward1.setText("+" + SystemUtils.formatTwoDecimals(
                            String.valueOf(lockActivity.mCurrentAdInfo.getFirstRunMoney())));
                    lockActivity.tv_reward1.setVisibility(View.VISIBLE);
                } else {
                    lockActivity.tv_reward1.setVisibility(View.GONE);
                }
                LockActivity.lockScreen.setTargetResources(R.array.ad_link);
            } else if (tag.getType() == AdInfo.AdType.app) {
                // App ads always show a label: the first-run, install and second-run amounts are
                // summed, formatted and given a "+" prefix, with no status check.
                lockActivity.tv_reward1.setText("+" + SystemUtils.formatTwoDecimals(
                        lockActivity.mCurrentAdInfo.getFirstRunMoney() + lockActivity.mCurrentAdInfo.getInstallMoney()
                                + lockActivity.mCurrentAdInfo.getSecondRunMoney() + ""));
                lockActivity.tv_reward1.setVisibility(View.VISIBLE);
                LockActivity.lockScreen.setTargetResources(R.array.ad_normal);
            } else {
                // All remaining types, invite among them, show the first-run amount without the
                // "+" prefix and only when status is "0".
                if (!TextUtils.isEmpty(tag.getStatus()) && tag.getStatus().equals("" + "0")) {
                    lockActivity.tv_reward1.setText(SystemUtils.formatTwoDecimals(
                            String.valueOf(lockActivity.mCurrentAdInfo.getFirstRunMoney())));
                    lockActivity.tv_reward1.setVisibility(View.VISIBLE);
                } else {
                    lockActivity.tv_reward1.setVisibility(View.GONE);
                }
                LockActivity.lockScreen.setTargetResources(R.array.ad_invite);
            }
        }
    }
}
