package com.melvito.framework.widget;

import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.Events;

/**
 * End of a file download: clears offline, closes the progress dialog and hands the local file to
 * the Downloader's callback. An empty result (no reply) is reported as failure (message 3).
 */
class DownloadResultListener extends Events.EmptyListener {

	final Downloader owner;
	private final Events events;
	private final String localFile;

	DownloadResultListener(Downloader owner, Events events, String localFile) {
		events.super();
		this.owner = owner;
		this.events = events;
		this.localFile = localFile;
	}

	@Override
	public void onEvent(Events.Event event) {
		AppConfig.offline = false;
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.progressDialog.dismiss();
		}
		if (!owner.active) {
			return;
		}
		if ("".equals(event.getPayload())) {
			owner.handler.sendEmptyMessage(3);
			return;
		}
		Events.Dispatcher dispatcher = events.new Dispatcher();
		dispatcher.addListener(owner.listener);
		dispatcher.dispatch(localFile);
	}
}
