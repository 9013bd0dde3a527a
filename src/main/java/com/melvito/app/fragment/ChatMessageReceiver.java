package com.melvito.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmeren.app.chat.ChatMessage;

/**
 * A message for ChatFragment (ChatFragment.QQ_ACTION or ROOM_MSG_ACTION, the text in the extra
 * "Message", as MiPushReceiver sends it) joins the list as received.
 */
class ChatMessageReceiver extends BroadcastReceiver {
	final ChatFragment fragment;

	ChatMessageReceiver(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String text = intent.getStringExtra("Message");
		if (text == null || fragment.messages == null) {
			return;
		}
		ChatMessage message = new ChatMessage();
		message.setType(ChatFragment.TYPE_OTHER);
		message.setContent(text);
		message.setTime(fragment.currentTimeString());
		String lastTime = null;
		if (fragment.messages.size() > 0) {
			lastTime = fragment.messages.get(fragment.messages.size() - 1).getTime();
		}
		message.setShowTime(ChatFragment.showsTime(lastTime, message.getTime()));
		fragment.messages.add(message);
		fragment.notifyAdapter();
	}
}
