/*
 * Reads and writes long values in the private SharedPreferences file named by prefsName, which
 * subclasses must set; with a null context reads return the default and writes do nothing.
 */
package com.melvito.framework.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @desc pref存储的类，只需要设置prefsName就能够读写对应的pref
 * 
 */
public abstract class PrefsStore extends NamedBase {

	protected String prefsName;
	protected Context context;

	public PrefsStore(Context context) {
		this.context = context;
	}

	public Long getLong(String key, long defValue) {
		if (context == null)
			return defValue;
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		if (context == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		prefs.edit().putLong(key, value).commit();
	}
}
