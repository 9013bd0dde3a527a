/*
 * Handles WeChat callbacks through ShareSDK. A request from WeChat opens this app's launcher
 * activity. A show-message request displays, as a toast, the extra info carried by an app-extend
 * media object.
 */
package com.calmeren.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 接收到来自微信的请求时，启动本应用。
     *
     * @param req 微信请求信息
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage req) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * 显示微信传来的扩展信息
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // A null message, a null media object, or any other media type is ignored.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
