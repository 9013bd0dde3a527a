package com.melvito.app.fragment;

import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.calmeren.app.chat.ChatMessage;
import com.melvito.framework.util.NetworkUtils;

/**
 * The server's answer to one sent chat message: success 1 marks it sent, anything else or no
 * answer marks it failed (resendable); the state is saved and the row redrawn.
 */
class SendCallback implements NetworkUtils.ResponseListener {
	final ChatFragment fragment;
	final ChatMessage message;

	SendCallback(ChatFragment fragment, ChatMessage message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void onSuccess(Object result, String url) {
		String success = ((XmlDom) result).text("success");
		finish(!TextUtils.isEmpty(success) && "1".equals(success.trim()));
	}

	@Override
	public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
		finish(false);
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onFinish(String url) {
	}

	private void finish(boolean sent) {
		message.setStatus(sent ? ChatMessage.STATUS_SENT : ChatMessage.STATUS_FAILED);
		fragment.messageStore.save(message);
		fragment.notifyAdapter();
	}
}
