package cn.sharesdk.wechat.utils;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's media message, as ShareSDK's wechat.utils hands it on. Only
 * the media object is carried: a WXAppExtendObject when the request holds app extension data.
 */
public class WXMediaMessage {
	public Object mediaObject;

	/** Reads the message from the extras WeChat starts the entry activity with. */
	static WXMediaMessage fromBundle(Bundle extras) {
		WXMediaMessage msg = new WXMediaMessage();
		if (extras != null && extras.containsKey(WXAppExtendObject.EXTRA_EXT_INFO)) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = extras.getString(WXAppExtendObject.EXTRA_EXT_INFO);
			msg.mediaObject = obj;
		}
		return msg;
	}
}
