package com.melvito.app.view;

import android.content.Context;

import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.Events;

/**
 * On each event, passes the string form of the event's payload to ActionLauncher.openFile as the
 * file to open.
 */
class ResultLogger extends Events.EmptyListener {

	private final Context context;

	ResultLogger(Events events, Context context) {
		// EmptyListener is an inner class of Events, so its enclosing instance must be supplied
		// with this qualified super call.
		events.super();
		this.context = context;
	}

	@Override
	public void onEvent(Events.Event event) {
		ActionLauncher.openFile(context, event.getPayload().toString());
	}
}
