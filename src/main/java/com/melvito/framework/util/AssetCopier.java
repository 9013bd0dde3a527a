/*
 * Copies an asset file, or a whole asset folder tree, into a directory on disk. Folders are
 * handled by recursion, and files are streamed in 1 KB chunks. The method returns true only when
 * every copy succeeds.
 */
package com.melvito.framework.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
	private static final String tag = AssetCopier.class.getCanonicalName();

	/**
	 * 复制文件
	 */
	public static boolean copyAssets(Context context, String fileName, String saveDir) {

		boolean result = false;

		try {
			String[] fileNames = context.getAssets().list(fileName);
			// AssetManager.list returns an empty array for a plain file, so a non-empty array
			// marks a folder.
			if (fileNames.length > 0) {// 目录：递归复制其中内容
				// saveDir is concatenated directly, so it must end with a separator; e.g.
				// "/data/x/" plus "img" gives "/data/x/img".
				new File(saveDir + fileName).mkdirs();
				for (String f : fileNames) {
					// Stops at the first failed child and returns false; children already copied
					// stay on disk.
					if (copyAssets(context, fileName + "/" + f, saveDir) == false) {
						return result;
					}
				}
			} else {// 文件：直接复制
				InputStream is = context.getAssets().open(fileName);
				FileOutputStream fos = new FileOutputStream(new File(saveDir + fileName));
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				is.close();
				fos.close();
			}

			System.out.println("==copyAssets=true");

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("==copyAssets=false");
		}

		return result;
	}
}
