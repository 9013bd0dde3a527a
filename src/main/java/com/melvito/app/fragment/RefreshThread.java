package com.melvito.app.fragment;

import com.calmeren.app.chat.ChatMessage;
import com.calmeren.app.chat.ChatMessageStore;
import com.melvito.app.component.LockApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the page of saved messages older than the oldest one shown. One load runs at a time
 * (ChatFragment.isLoading): a refresh asked for during another load only ends the pull.
 */
class RefreshThread extends Thread {
	final ChatFragment fragment;
	private final boolean skipped;
	private long oldestId;

	RefreshThread(ChatFragment fragment) {
		this.fragment = fragment;
		skipped = ChatFragment.isLoading;
		ChatFragment.isLoading = true;
		// Read here, on the main thread, which alone changes the list.
		for (ChatMessage message : fragment.messages) {
			if (message.getId() > 0 && (oldestId == 0 || message.getId() < oldestId)) {
				oldestId = message.getId();
			}
		}
	}

	@Override
	public void run() {
		List<ChatMessage> page = new ArrayList<ChatMessage>();
		if (!skipped) {
			page = load(fragment, oldestId);
			ChatFragment.isLoading = false;
		}
		fragment.handler.obtainMessage(ChatHandler.REFRESHED, page).sendToTarget();
	}

	/**
	 * A page (fragment.pageSize) of the conversation's saved messages before beforeId (0: the
	 * newest), oldest first, with the time shown as ChatFragment.sendMessage shows it.
	 */
	static List<ChatMessage> load(ChatFragment fragment, long beforeId) {
		String chatKey = LockApplication.userId + "_" + fragment.userName;
		List<ChatMessage> page = new ChatMessageStore(fragment.getActivity()).load(chatKey, beforeId, fragment.pageSize);
		String lastTime = null;
		for (ChatMessage message : page) {
			message.setShowTime(ChatFragment.showsTime(lastTime, message.getTime()));
			lastTime = message.getTime();
		}
		return page;
	}
}
