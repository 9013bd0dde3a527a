/*
 * True only when external storage is mounted with read and write access.
 */
package com.melvito.framework.util;

import android.os.Environment;

public class StorageState {
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
