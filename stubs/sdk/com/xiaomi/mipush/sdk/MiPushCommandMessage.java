package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for Xiaomi push's command result. The getters keep the SDK's obfuscated names:
 * a() command (e.g. "register", "set-alias"), b() arguments, c() result code (0 = success).
 */
public class MiPushCommandMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String command;
	private final List<String> arguments;
	private final long resultCode;

	public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
		this.command = command;
		this.arguments = arguments;
		this.resultCode = resultCode;
	}

	/** The command. */
	public String a() {
		return command;
	}

	/** The command's arguments. */
	public List<String> b() {
		return arguments;
	}

	/** The result code. */
	public long c() {
		return resultCode;
	}
}
