package com.melvito.framework.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class FileUtils {
	/**
	 * Returns null when external storage is not mounted or has no directory.
	 */
	public static String getSdCardPath() {
		String rt = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			if (sdcardDir != null) {
				rt = sdcardDir.toString();
			}
		}
		return rt;

	}

	/**
	 * Only the bare root "/" is mapped, and only while the SD card is mounted; any other path is
	 * returned unchanged.
	 */
	public static String resolveRootPath(String destPath) {
		if (destPath.equals("/") && StorageState.isSdCardMounted()) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return destPath;
		}
	}

	/**
	 * Creates each level with mkdir in turn, so every parent exists before its child; the first
	 * segment is only used as the base (kept absolute when the path is). An empty or all-slash
	 * path makes nextToken throw NoSuchElementException.
	 */
	public static void createDirs(String destPath) {
		destPath.trim();
		StringTokenizer tok = new StringTokenizer(destPath, "/");
		String currentDir = (destPath.startsWith("/") ? "/" : "") + tok.nextToken() + "/";
		while (tok.hasMoreTokens()) {
			String part = tok.nextToken() + "/";
			currentDir += part;

			if (!((new File(currentDir)).exists())) {
				new File(currentDir).mkdir();
			}
		}
	}

	/**
	 * Overwrites dst from the start, copying 1 KB at a time.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		FileInputStream in = new FileInputStream(src);
		if (!dst.exists()) {
			dst.createNewFile();
		}
		copyStream(in, dst);
	}

	/**
	 * Overwrites dst with what the stream holds (a file, or a picked image's content URI), 1 KB
	 * at a time, then closes both.
	 */
	public static void copyStream(InputStream in, File dst) throws IOException {
		FileOutputStream out = new FileOutputStream(dst);
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. It stops at
	 * the first failure, so a partly deleted tree can remain.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();
	}

}
