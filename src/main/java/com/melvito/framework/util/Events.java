/*
 * Delivers events synchronously: a Dispatcher collects listeners in a set and calls each one's
 * onEvent on the calling thread, passing an Event that wraps a payload. Event, EmptyListener and
 * Dispatcher are inner classes, so they are created through an Events instance, e.g. events.new
 * Dispatcher().
 */
package com.melvito.framework.util;

import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;

// 简单实现事件分发
public class Events {

	public Events() {
	}

	public class Event extends EventObject {

		private Object payload;

		public Event(Object source, Object payload) {
			super(source);
			this.payload = payload;
		}

		public Object getPayload() {
			return payload;
		}
	}

	public static interface Listener extends EventListener {

		public abstract void onEvent(Event event);
	}

	public class EmptyListener implements Listener {

		@Override
		public void onEvent(Event event) {
		}
	}

	public class Dispatcher {

		private Collection listeners;

		public void addListener(Listener listener) {
			// The set drops duplicates; a null listener is stored but skipped when notifying.
			if (listeners == null)
				listeners = new HashSet();
			listeners.add(listener);
		}

		public void dispatch(Object payload) {
			// If no listener was ever added, no Event is created.
			if (listeners == null)
				return;
			else
				notifyListeners(new Event(this, payload));
		}

		private void notifyListeners(Event event) {
			for (Listener listener : (Collection<Listener>) listeners) {
				if (listener != null)
					listener.onEvent(event);
			}
		}

	}

}
