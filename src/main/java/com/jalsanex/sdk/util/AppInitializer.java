package com.jalsanex.sdk.util;

import java.io.File;

/**
 * The SDK's first-run step (ScoreWallActivity, once per install): makes the download folder and
 * forgets the apps of an earlier run.
 */
public class AppInitializer {
	private static AppInitializer instance;

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void onFirstRun() {
		new File(AppCache.downloadDir).mkdirs();
		AppCache.appsByPackage.clear();
	}
}
