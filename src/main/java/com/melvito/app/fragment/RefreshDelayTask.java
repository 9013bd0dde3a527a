package com.melvito.app.fragment;

/**
 * The pull on ChatFragment's list, run a second later: loads the next older page.
 */
class RefreshDelayTask implements Runnable {
	final ChatFragment fragment;

	RefreshDelayTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadHistory();
	}
}
