/*
 * Sets the share title for each platform just before ShareSDK sends the content.
 */
package com.melvito.app.fragment;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calmeren.R;

class ShareTitleCustomizer implements ShareContentCustomizeCallback {
    private final Activity activity;
    private final String shareTitle;

    ShareTitleCustomizer(String shareTitle, Activity activity) {
        this.shareTitle = shareTitle;
        this.activity = activity;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // Only the platform named WechatMoments gets the caller's shareTitle; every other platform
        // gets the generic share string. The constant is on the left, so a null name takes the
        // else branch.
        if ("WechatMoments".equals(platform.getName())) {
            paramsToShare.setTitle(shareTitle);
        } else {
            paramsToShare.setTitle(activity.getString(R.string.share));
        }
    }
}
