package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in platform account, kept in the app's shared
 * preferences "cn_sharesdk_weibodb_" + platform name, under the SDK's keys: userID, nickname,
 * icon, gender ("m"/"f").
 */
public class PlatformDb {
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("cn_sharesdk_weibodb_" + platformName, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserGender() {
		return get("gender");
	}

	HashMap<String, Object> toMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			map.put(entry.getKey(), entry.getValue());
		}
		return map;
	}
}
