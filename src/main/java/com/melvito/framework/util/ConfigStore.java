/*
 * Stores string settings in a static in-memory cache backed by a "config" table (paraname,
 * paravalue) in the SQLite database from AppState. put writes to both the cache and the table. get
 * answers from the cache first, otherwise queries the table, and caches whatever it returns,
 * including the default. preload fills the cache from the whole table in one pass. Setting wraps
 * one key and keeps its value in a field, and TripleSetting stores three values joined by colons.
 */
package com.melvito.framework.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvito.app.ads.AppState;

import java.util.Hashtable;

/**
 * 存储配置
 */
public class ConfigStore {

	/**
	 * Raw Hashtable from setting name to String value, shared by all callers; each single call on
	 * it is synchronized.
	 */
	private static Hashtable cache;

	static {
		cache = new Hashtable();
	}

	public static void preload(final Context context) {
		loadFromDb(context);
	}

	public static void putBoolean(final Context context, final String key, final boolean value) {
		// Booleans are stored as the text "true" or "false", which Setting.valueAsBoolean parses
		// back.
		final String strValue = value ? "true" : "false";
		put(context, key, strValue);
	}

	public static void put(final Context context, final String key, final String value) {
		// Nulls are skipped because Hashtable rejects null values.
		if (value == null || context == null) {
			return;
		}

		cache.put(key, value);

		saveToDb(context, key, value);
	}

	private static void saveToDb(final Context context, final String key, final String value) {
		final SQLiteDatabase db = AppState.getWritableDatabase();
		if (db == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("paraname", key);
			cv.put("paravalue", value);
			// Upsert: the row for the key is updated, and a new row is inserted only when no row
			// was changed.
			int count = db.update("config", cv, " paraname=?", new String[] { "" + key });
			if (count <= 0) {
				db.insert("config", null, cv);
			}

		} catch (Exception e) {

		}
	}

	public static String get(final Context context, final String key, String defaultValue) {
		final SQLiteDatabase db = AppState.getWritableDatabase();
		// With no database, this returns an empty string and ignores both the cache and
		// defaultValue.
		if (db == null) {
			return "";
		}

		if (cache.containsKey(key))
			return (String) cache.get(key);

		Cursor cursor = null;
		try {
			if (context != null) {
				cursor = db.query("config", new String[] { "paravalue" }, "paraname=?", new String[] { key }, null,
						null, null);

				if (cursor != null && cursor.moveToFirst()) {
					defaultValue = cursor.getString(0);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The default is cached as well, so later gets for the same key return it without querying
		// the table until put replaces it.
		cache.put(key, defaultValue);

		return defaultValue;
	}

	public static String getBoolean(final Context context, final String key, boolean defaultValue) {
		// Returns text, e.g. a default of false becomes "false".
		return get(context, key, "" + defaultValue);
	}

	private static void loadFromDb(Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = AppState.getWritableDatabase();
		if ((db == null) || (context.getApplicationContext() == null)) {
			return;
		}

		try {
			cursor = db.query("config", new String[] { "paraname", "paravalue" }, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("paraname"));
					String value = cursor.getString(cursor.getColumnIndex("paravalue"));
					cache.put(name, value);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Holds a snapshot of one key's value, taken at construction; setValue refreshes it, but a
	 * direct ConfigStore.put on the same key does not.
	 */
	public static class Setting {

		private Context context;

		private String key;

		private String value;

		public Setting(Context context, String key) {
			this.key = key;
			// Keeps the application context rather than the caller's context, because the Setting
			// may outlive that caller.
			this.context = context.getApplicationContext();
			this.value = ConfigStore.get(context, key, "");
		}

		public Setting(Context context, String key, String defaultValue) {
			this.key = key;
			this.context = context.getApplicationContext();
			value = ConfigStore.get(context, key, defaultValue);
		}

		public void setBoolean(boolean val) {
			setValue(String.valueOf(val));
		}

		public void setValue(String value) {
			ConfigStore.put(context, key, value);
			// Re-reads the value through get, which now hits the cache entry that put just wrote;
			// a null value is not stored, so the old value is read back.
			this.value = ConfigStore.get(context, key, "");
		}

		public String valueOrDefault(String defaultValue) {
			String value = this.value;
			return TextUtils.isEmpty(value) ? defaultValue : value;
		}

		public String getValue() {
			return valueOrDefault("");
		}

		public boolean isEnabled() {
			return valueAsBoolean(false);
		}

		public boolean valueAsBoolean(boolean defaultValue) {
			String value = getValue();
			// An empty value gives defaultValue; any other text except "true" (in any case) parses
			// to false.
			return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
		}
	}

	public static class TripleSetting extends Setting {

		private String[] parts;

		public TripleSetting(Context context, String key) {
			super(context, key);
			parts = null;
			reload();
		}

		public void reload() {
			parts = parse(getValue());
		}

		public boolean isUnset() {
			return parts == null;
		}

		/**
		 * Only exactly three colon-separated parts count. "a:b:c" yields three items, but "a:b",
		 * "a:b:c:d" and "a:b:" (split drops the trailing empty part) yield null, so isUnset is
		 * true.
		 */
		public String[] parse(String str) {
			String[] items = null;
			if (!TextUtils.isEmpty(str)) {
				String[] result = str.split(":");
				if (result.length == 3) {
					items = result;
				}
			}
			return items;
		}

		public void save(String value1, String value2, String value3) {
			// A value that contains a colon makes the joined string split into more than three
			// parts, so reload leaves the setting unset.
			setValue(value1 + ":" + value2 + ":" + value3);
			reload();
		}

		public String getFirstValue() {
			return parts != null ? parts[0] : null;
		}

		public String getSecondValue() {
			return parts != null ? parts[1] : null;
		}

	}
}
