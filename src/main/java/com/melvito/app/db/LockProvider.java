/*
 * Content provider under AUTHORITY that serves the monitor table defined by AppRunColumn. Insert,
 * query, update and delete all go to that table whatever the URI, using a DataBaseHelper built in
 * onCreate. Changes are announced on the URI, and query cursors register that URI so observers see
 * those announcements. onCreate and reCreateDB both hand this instance to AppState.
 */
package com.melvito.app.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.melvito.app.ads.AppState;

public class LockProvider extends ContentProvider {

	private DataBaseHelper mDbHelper;
	/**
	 * AppRunColumn.CONTENT_URI is built from this authority.
	 */
	public static final String AUTHORITY = "com.calmeren.setting";
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = db.delete(AppRunColumn.TABLE_NAME, selection,
				selectionArgs);
		// Observers are notified only when at least one row was removed. update applies the same
		// rule.
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = db
				.insert(AppRunColumn.TABLE_NAME, "", values);
		// db.insert returns -1 on failure. For row 5 the caller gets the request URI with "/5"
		// appended, and observers of that row URI are notified.
		if (rowId > 0) {
			Uri ret = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(ret, null);
			return ret;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	public DataBaseHelper getDataBaseHelper(){
		return mDbHelper;
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new DataBaseHelper(getContext());
		AppState.setProvider(this);
		// This always returns true, because the helper was assigned on the line above.
		return (mDbHelper == null) ? false : true;
	}
	
	/**
	 * Replaces the helper so later calls open the database through a new instance, then registers
	 * with AppState again.
	 */
	public void reCreateDB(){
		mDbHelper = new DataBaseHelper(getContext());
		AppState.setProvider(this);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		queryBuilder.setTables(AppRunColumn.TABLE_NAME);
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI, so notifications from insert, update and delete
		// reach holders of this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = db.update(AppRunColumn.TABLE_NAME, values, selection,
				selectionArgs);
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	private void sendNotify(Uri uri) {
		ContentResolver cr = getContext().getContentResolver();
		cr.notifyChange(uri, null);
	}

}
