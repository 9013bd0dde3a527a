/*
 * Receives progress events from a running download and writes the payload, as a percentage, into
 * the owner's progress dialog, opening the dialog on the first update.
 */
package com.melvito.framework.widget;

import com.melvito.framework.util.Events;

/**
 * Shows the file download's progress dialog with the percentage the task reports.
 */
class DownloadProgressListener extends Events.EmptyListener {

	final Downloader owner;

	DownloadProgressListener(Downloader owner, Events events) {
		events.super();
		this.owner = owner;
	}

	@Override
	public void onEvent(Events.Event event) {
		// Skips updates once the owner is inactive, for example after a cancel, or when no dialog
		// exists.
		if (!owner.active || owner.progressDialog == null) {
			return;
		}
		// Any exception from the dialog calls is swallowed, so a progress update never throws to
		// its caller.
		try {
			owner.progressDialog.setMessage(event.getPayload() + "%");
			if (!owner.progressDialog.isShowing()) {
				owner.progressDialog.show();
			}
		} catch (Exception ex) {
		}
	}
}
