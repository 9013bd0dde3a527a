package com.melvito.app.fragment;

import com.calmeren.app.chat.ChatMessage;

import java.util.List;

/**
 * Loads the newest page of the saved conversation when ChatFragment is created, before its views
 * exist; ChatHandler puts it in the list.
 */
class LoadHistoryThread extends Thread {
	final ChatFragment fragment;

	LoadHistoryThread(ChatFragment fragment) {
		this.fragment = fragment;
		ChatFragment.isLoading = true;
	}

	@Override
	public void run() {
		List<ChatMessage> page = RefreshThread.load(fragment, 0);
		ChatFragment.isLoading = false;
		fragment.handler.obtainMessage(ChatHandler.LOADED, page).sendToTarget();
	}
}
