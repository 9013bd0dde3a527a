package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for Xiaomi push's message (no registry serves the MiPush SDK). The getters keep the
 * SDK's obfuscated names: c() content, g() title, j() extra. passThrough is 1 for a pass-through
 * message, 0 for a notification.
 */
public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String content;
	private final String title;
	private final Map<String, String> extra;
	final int passThrough;

	public MiPushMessage(String content, String title, Map<String, String> extra, int passThrough) {
		this.content = content;
		this.title = title;
		this.extra = extra;
		this.passThrough = passThrough;
	}

	/** The content. */
	public String c() {
		return content;
	}

	/** The title. */
	public String g() {
		return title;
	}

	/** The extra key/value pairs (e.g. notify_effect, intent_uri). */
	public Map<String, String> j() {
		return extra;
	}
}
