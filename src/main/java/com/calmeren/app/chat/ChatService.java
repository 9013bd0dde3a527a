package com.calmeren.app.chat;

import android.content.Context;

import com.androidquery.util.XmlDom;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送聊天消息: posts one message of the logged-in user to the server. The reply's success is 1 when
 * the server took it.
 */
public class ChatService {

	public static final String sendUrl = "http://www.server.example/api/SendChatMessage.aspx";

	/** Sends text to the user toUser (to the room with room set); listener gets the XmlDom reply. */
	public static void send(Context context, String toUser, String text, boolean room, NetworkUtils.ResponseListener listener) {
		String userName = AppState.getInstance(context).getAppData().userId;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserName", userName);
		params.put("ToUser", toUser);
		params.put("Message", text);
		params.put("IsRoom", room);
		params.put("FingerPrint", UserInfo.signWithSalt(userName + toUser + text));
		NetworkUtils.fetchWithRetry(context, sendUrl, params, XmlDom.class, true, false, listener);
	}
}
