package com.melvito.app.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmeren.app.chat.ChatMessage;

import java.util.List;

/**
 * ChatFragment's main-thread side of loading: a page of saved messages (msg.obj, oldest first)
 * goes before the shown ones; REFRESHED also ends the pull.
 */
class ChatHandler extends Handler {
	static final int LOADED = 0;
	static final int REFRESHED = 1;

	final ChatFragment fragment;

	ChatHandler(ChatFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// A fragment that is already destroyed has no list any more.
		if (fragment.messages == null) {
			return;
		}
		if (msg.obj != null) {
			fragment.messages.addAll(0, (List<ChatMessage>) msg.obj);
		}
		fragment.notifyAdapter();
		if (msg.what == REFRESHED && fragment.listView != null) {
			fragment.listView.onRefreshComplete();
		}
	}
}
