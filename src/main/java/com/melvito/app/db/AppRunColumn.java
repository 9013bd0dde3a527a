/*
 * Defines the column names and content URI of the monitor table and offers static helpers that
 * insert, list, update and delete its rows through a ContentResolver. Writes take their values
 * from AppRunInfo.getContentValues, and getAppRun rebuilds each AppRunInfo field by field from a
 * full-column cursor. Update and delete match one row by _id, taken from entity.mId, so they
 * depend on an entity first read back by getAppRun.
 */
package com.melvito.app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.melvito.app.pdata.AppRunInfo;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;

public class AppRunColumn implements BaseColumns {

	public static final String TABLE_NAME = "monitor";

	/**
	 * LockProvider sends every call to the monitor table whatever the path. This path therefore
	 * matters only for change notifications and cursor notification URIs.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ LockProvider.AUTHORITY + "/" + TABLE_NAME);

	public static final String DB_FIELD_NAME = "PName";
	public static final String DB_FIELD_ADNAME = "ADName";
	public static final String DB_FIELD_ADID = "AD_id";
	public static final String DB_FIELD_GAP = "Gap";
	public static final String DB_FIELD_FIRSTRUNTIME = "FirstRunTime";
	public static final String DB_FIELD_TYPE = "Type";
	public static final String DB_FIELD_ENABLE = "Enable";
	public static final String DB_FIELD_FIRSTRUNMONEY = "FirstRunMoney";
	public static final String DB_FIELD_SECONDRUNMONEY = "SecondRunMoney";
	public static final String DB_FIELD_FIRSTRUNMINUTES = "FirstRunMinutes";
	public static final String DB_FIELD_INSTALLMONEY = "InstallMoney";
	public static final String DB_FIELD_RECOMMEND = "Recommend";
	public static final String DB_FIELD_STATUS = "Status";


	/**
	 * getAppRun looks up each of these columns by name. A column left out here makes
	 * getColumnIndex return -1 for it.
	 */
	public static final String[] PROJECTION = new String[] { _ID, DB_FIELD_NAME,
			DB_FIELD_ADNAME, DB_FIELD_ADID, DB_FIELD_GAP, DB_FIELD_FIRSTRUNTIME,
			DB_FIELD_TYPE, DB_FIELD_ENABLE, DB_FIELD_FIRSTRUNMONEY,
			DB_FIELD_SECONDRUNMONEY, DB_FIELD_FIRSTRUNMINUTES, DB_FIELD_INSTALLMONEY,
			DB_FIELD_RECOMMEND,DB_FIELD_STATUS };

	public static final String[] PROJECTION1 = new String[] { _ID };

	public static void addAppRun(Context context, AppRunInfo entity) {
		// A null entity is ignored silently. A failed insert reaches the caller as the
		// SQLException thrown by LockProvider.insert.
		if (entity == null)
			return;
		ContentValues values = entity.getContentValues();
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(CONTENT_URI, values);
	}

	/**
	 * Rows come back in the provider's default order, because no sort order is passed.
	 */
	public static ArrayList getAppRun(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(CONTENT_URI, PROJECTION, null, null,
				null);
		ArrayList list = new ArrayList();
		// Callers always get a non-null list. A null cursor and zero rows both give an empty one.
		if (cursor == null || cursor.getCount() <= 0) {
			return list;
		}
		while (cursor.moveToNext()) {
			AppRunInfo entity = new AppRunInfo();
			// _id is read as text, so mId holds the decimal id, for example "7". updateAppRun and
			// delAppRun pass it back as the selection argument.
			String id = cursor.getString(cursor.getColumnIndex(_ID));
			String name = cursor.getString(cursor
					.getColumnIndex(DB_FIELD_NAME));
			String adname = cursor.getString(cursor
					.getColumnIndex(DB_FIELD_ADNAME));
			String adid = cursor.getString(cursor.getColumnIndex(DB_FIELD_ADID));
			String status = cursor.getString(cursor.getColumnIndex(DB_FIELD_STATUS));
			int gap = cursor.getInt(cursor.getColumnIndex(DB_FIELD_GAP));
			// FirstRunTime and the money and minutes columns are declared text in DataBaseHelper.
			// These numeric getters rely on SQLite converting the stored text.
			long firstruntime = cursor.getLong(cursor
					.getColumnIndex(DB_FIELD_FIRSTRUNTIME));
			int type = cursor.getInt(cursor.getColumnIndex(DB_FIELD_TYPE));
			int enable = cursor.getInt(cursor.getColumnIndex(DB_FIELD_ENABLE));
			float firstrunmoney = cursor.getFloat(cursor
					.getColumnIndex(DB_FIELD_FIRSTRUNMONEY));
			float secondrunmoney = cursor.getFloat(cursor
					.getColumnIndex(DB_FIELD_SECONDRUNMONEY));
			float firstrunminutes = cursor.getFloat(cursor
					.getColumnIndex(DB_FIELD_FIRSTRUNMINUTES));
			float installMoney = cursor.getFloat(cursor.getColumnIndex(DB_FIELD_INSTALLMONEY));
			int recommend = cursor.getInt(cursor.getColumnIndex(DB_FIELD_RECOMMEND));
			entity.mId = StringUtils.nullToEmpty(id);
			entity.mName = StringUtils.nullToEmpty(name);
			entity.mAdName = StringUtils.nullToEmpty(adname);
			entity.mAdId = StringUtils.nullToEmpty(adid);
			entity.mGap = gap;
			entity.mFirstRunTime = firstruntime;
			entity.mType = type;
			entity.mEnable = enable;
			entity.mFirstRunMoney = firstrunmoney;
			entity.mSecondRunMoney = secondrunmoney;
            // Status, install money and recommend go through setters, unlike the fields assigned
            // directly around them.
            entity.setStatus(status);
			entity.mFirstRunMinutes = firstrunminutes;
			entity.setInstallMoney(installMoney);
			entity.setRecommend(recommend);
			list.add(entity);
		}
		cursor.close();
		return list;
	}

	/**
	 * Overwrites the row whose _id equals entity.mId. If no row matches, nothing changes and
	 * LockProvider sends no notification.
	 */
	public static void updateAppRun(Context context, AppRunInfo entity) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = entity.getContentValues();
		resolver.update(CONTENT_URI, values, _ID + "=?", new String[] { String.valueOf(entity.mId) });
	}

	public static void delAppRun(Context context, AppRunInfo entity) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(CONTENT_URI, _ID + "=?", new String[] { String.valueOf(entity.mId) });
	}
}
