/*
 * Sets the share title per target platform. The one platform named in the check gets the caller's
 * title, and every other platform gets the generic share string.
 */
package com.melvito.app.component;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calmeren.R;

class ShareContentCallback implements ShareContentCustomizeCallback {

    private final String title;
    private final Activity activity;

    ShareContentCallback(String title, Activity activity) {
        this.title = title;
        this.activity = activity;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        if ("WechatMoments".equals(platform.getName())) {
            paramsToShare.setTitle(title);
        } else {
            paramsToShare.setTitle(activity.getString(R.string.share));
        }
    }
};
