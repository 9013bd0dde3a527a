/*
 * Stores Notify records in the notifydb table, whose schema CREATE_TABLE supplies to
 * DataBaseHelper. Each call takes the static sLock, gets a database from AppState, does its work
 * and closes that database, and most calls swallow exceptions into a -1 or null result. putData
 * maps a Notify to columns for insert. query and queryById rebuild records through
 * setNotifyValues.
 */
package com.melvito.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvito.app.ads.AppState;
import com.melvito.app.pdata.Notify;

import java.util.ArrayList;
import java.util.List;

public class NotifysDB {
	
	/**
	 * This lock is separate from EarnChanceDB's, so operations of the two classes are not
	 * serialized against each other.
	 */
	private static final byte[] sLock = new byte[0];
	
	private static final String TABLE = "notifydb";
	
	private static final String DB_FIELD_ID = "_id";
	private static final String DB_FIELD_CONTENT = "content";
	private static final String DB_FIELD_TIME = "time";
	private static final String DB_FIELD_SCENETITLE = "title";
	private static final String DB_FIELD_TYPE = "type";
	private static final String DB_FIELD_PKG = "pkg";
	private static final String DB_FIELD_URL = "url";
	private static final String DB_FIELD_ACTIVITY = "activity";
	
	/**
	 * This order differs from CREATE_TABLE. That is harmless because setNotifyValues reads each
	 * column by name.
	 */
	private static final String[] COLUMUS = new String[] {
		DB_FIELD_ID,
		DB_FIELD_CONTENT, 
		DB_FIELD_SCENETITLE, 
		DB_FIELD_TYPE, 
		DB_FIELD_TIME,
		DB_FIELD_ACTIVITY,
		DB_FIELD_URL,
		DB_FIELD_PKG
	};
	
	public static String CREATE_TABLE = "create table " + TABLE + "("
			+ DB_FIELD_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ DB_FIELD_SCENETITLE
			+ " text,"
			+ DB_FIELD_CONTENT
			+ " text,"
			+ DB_FIELD_TIME
			+ " text,"
			+ DB_FIELD_ACTIVITY
			+ " text,"
			+ DB_FIELD_PKG
			+ " text,"
			+ DB_FIELD_URL
			+ " text,"
			+ DB_FIELD_TYPE
			+ " INTEGER" + ")";
	

	/**
	 * Returns null for a null Notify. No _id is put, so the database assigns one.
	 */
	public ContentValues putData(Notify not) {
		if (not == null) {
			return null;
		}
		ContentValues datas = new ContentValues();
		datas.put(DB_FIELD_CONTENT, not.getContent());
		datas.put(DB_FIELD_TIME, not.getTime());
		datas.put(DB_FIELD_SCENETITLE, not.getTitle());
		datas.put(DB_FIELD_TYPE, not.getType());
		// Empty activity, url and pkg values are left out, so those columns stay NULL and read
		// back as null.
		if(!TextUtils.isEmpty(not.getActivity())){
			datas.put(DB_FIELD_ACTIVITY, not.getActivity());
		}
		if(!TextUtils.isEmpty(not.getUrl())){
			datas.put(DB_FIELD_URL, not.getUrl());
		}
		if(!TextUtils.isEmpty(not.getPkg())){
			datas.put(DB_FIELD_PKG, not.getPkg());
		}
		return datas;
	}

	/**
	 * Returns the new row id. It returns -1 for a null Notify, a missing database, a failed
	 * insert, or any exception.
	 */
	public long insert(Notify not) {
		long count = -1;
		try {
			if (not != null) {
				synchronized (sLock) {
					ContentValues datas = putData(not);
					SQLiteDatabase db = AppState.getWritableDatabase();
					if (db != null) {
						if (datas != null) {
							count = db.insert(TABLE, null, datas);
						}
						if (db != null) {
							db.close();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * Returns null when no database is available or an exception occurs. Otherwise it returns a
	 * list, possibly empty.
	 */
	public List query() {
		List list = null;
		try {
			list = new ArrayList();
			synchronized (sLock) {
				SQLiteDatabase db = AppState.getWritableDatabase();
				if (db != null) {
					Cursor cursor = db.query(TABLE, COLUMUS, null, null, null, null, null);
					while (cursor.moveToNext()) {
						Notify not = new Notify();
						setNotifyValues(cursor, not);
						// Inserting at index 0 reverses the cursor order. Rows read as A, B, C
						// give the list [C, B, A].
						list.add(0, not);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				} else {
					list = null;
				}
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	
	/**
	 * Returns null on an exception and when no database is available. When no row matches, it
	 * returns a fresh Notify with nothing set from the table.
	 */
	public Notify queryById(int id) {
		Notify not = null;
		try {
			synchronized (sLock) {
				SQLiteDatabase db = AppState.getWritableDatabase();
				if (db != null) {
					// The int id is concatenated into the selection, so id 5 gives "_id=5".
					Cursor cursor = db.query(TABLE, COLUMUS, DB_FIELD_ID + "=" + id, null, null, null, null);
					not = new Notify();
					if (cursor.moveToNext()) {
						setNotifyValues(cursor, not);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				}
			}
		} catch (Exception e) {
			not = null;
		}
		return not;
	}
	
	/**
	 * The cursor must already sit on a row and contain all eight columns in COLUMUS.
	 */
	private void setNotifyValues(Cursor cursor, Notify not) {
		not.setId(cursor.getInt(cursor.getColumnIndex(DB_FIELD_ID)));
		not.setTime(cursor.getString(cursor.getColumnIndex(DB_FIELD_TIME)));
		not.setType(cursor.getInt(cursor.getColumnIndex(DB_FIELD_TYPE)));
		not.setTitle(cursor.getString(cursor.getColumnIndex(DB_FIELD_SCENETITLE)));
		not.setContent(cursor.getString(cursor.getColumnIndex(DB_FIELD_CONTENT)));
		not.setActivity(cursor.getString(cursor.getColumnIndex(DB_FIELD_ACTIVITY)));
		not.setUrl(cursor.getString(cursor.getColumnIndex(DB_FIELD_URL)));
		not.setPkg(cursor.getString(cursor.getColumnIndex(DB_FIELD_PKG)));
	}
	
	/**
	 * Deletes every stored notification. When AppState returns no database, it does nothing.
	 */
	public void clear(){
		synchronized (sLock) {
			SQLiteDatabase db = AppState.getWritableDatabase();
			if (db != null) {
				db.delete(TABLE, null, null);
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	
}
