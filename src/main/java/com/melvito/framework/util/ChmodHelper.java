/*
 * Starts chmod with the given mode on a path as a separate process, without waiting for it or
 * reading its result.
 */
package com.melvito.framework.util;

import java.io.IOException;

/**
 * 文件访问权限调整帮助
 * 
 */
public class ChmodHelper {
	public static void setPermissions(String permission, String path) {
		String[] command = { "chmod", permission, path };
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
