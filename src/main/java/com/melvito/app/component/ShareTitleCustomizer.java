/*
 * Sets the share title per platform: WechatMoments gets the title passed in at construction, and
 * every other platform gets the generic share string from resources.
 */
package com.melvito.app.component;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calmeren.R;

class ShareTitleCustomizer implements ShareContentCustomizeCallback {
    final LockActivity lockActivity;
    private final String shareTitle;
    private final Context context;

    ShareTitleCustomizer(LockActivity lockActivity, String shareTitle,
            Context context) {
        this.lockActivity = lockActivity;
        this.shareTitle = shareTitle;
        this.context = context;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // Comparing from the literal keeps a null platform name from throwing; such a platform
        // gets the generic title.
        if ("WechatMoments".equals(platform.getName())) {
            paramsToShare.setTitle(shareTitle);
        } else {
            paramsToShare.setTitle(context.getString(R.string.share));
        }
    }
}
