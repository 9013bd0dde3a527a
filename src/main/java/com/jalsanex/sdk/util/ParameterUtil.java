package com.jalsanex.sdk.util;

import android.content.Context;
import android.provider.Settings;

import java.net.URLEncoder;

/**
 * The query the wall's server knows the device and the host app by: "?app=<package>&device=<id>".
 */
public class ParameterUtil {
	private Context context;

	public ParameterUtil(Context context) {
		this.context = context;
	}

	/** The device's id: its Android id. */
	private String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String buildParams() {
		try {
			return "?app=" + URLEncoder.encode(context.getPackageName(), "UTF-8") + "&device="
					+ URLEncoder.encode(getDeviceId(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
