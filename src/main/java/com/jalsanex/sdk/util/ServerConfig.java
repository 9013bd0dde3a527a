package com.jalsanex.sdk.util;

/**
 * The score wall's server and its paths.
 */
public class ServerConfig {
	public static String getBaseUrl() {
		return "http://scorewall.example/";
	}

	/** The wall page (back leaves the wall on it: its path holds "index"). */
	public static String getScoreWallPath() {
		return "wall/index.aspx";
	}

	/** Where an install of a wall app is reported. */
	public static String getInstallReportPath() {
		return "wall/InstallReport.aspx";
	}
}
