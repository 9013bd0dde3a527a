/*
 * Keeps earn records, held as ContactInfo, in the earn_http_queue table, whose schema CREATE_TABLE
 * supplies to DataBaseHelper. Each operation takes the static sLock, gets a database from
 * AppState.getWritableDatabase, runs one insert, query, delete or clear, and closes that database
 * before releasing the lock. putData maps a ContactInfo to columns, and query rebuilds ContactInfo
 * objects for one user name, including the generated _Earnid. deleteByID then removes a row by
 * that id.
 */
package com.melvito.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvito.app.ads.AppState;
import com.melvito.app.data.ContactInfo;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EarnChanceDB {

	
	private static final String TABLE = "earn_http_queue";
	/**
	 * This zero-length array serves only as a monitor. Because it is static, calls are serialized
	 * across every EarnChanceDB instance.
	 */
	private static final byte[] sLock = new byte[0];
	
	private static final String DB_FIELD__EARNID = "_Earnid";
	private static final String DB_FIELD_ADID_ID = "_adid";
	private static final String DB_FIELD_USERNAME = "_UserName";
	private static final String DB_FIELD_DEVICEFLAG = "_DeviceFlag";
	private static final String DB_FIELD_EARNFLAG = "_EarnFlag";
	private static final String DB_FIELD_ADNAME = "_AdName";
	private static final String DB_FIELD_EARNMONEY = "_EarnMoney";
	/**
	 * Unlike putData, this list includes _Earnid, so query can return the generated row id.
	 */
	private static final String[] COLUMUS = new String[] {
		    DB_FIELD__EARNID,
		    DB_FIELD_ADID_ID, 
			DB_FIELD_USERNAME,
			DB_FIELD_DEVICEFLAG,
			DB_FIELD_EARNFLAG,
			DB_FIELD_ADNAME,
			DB_FIELD_EARNMONEY,
	};
	
	/**
	 * The first column name is written literally here, while query reads it through
	 * DB_FIELD__EARNID. The two must be kept in step.
	 */
	public static String CREATE_TABLE = "create table earn_http_queue"+
			"(_Earnid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
		    "" +DB_FIELD_ADID_ID+" text," +
			""+DB_FIELD_USERNAME+" text," +
			""+DB_FIELD_DEVICEFLAG+" text," +
			""+DB_FIELD_EARNFLAG+" text," +
			""+DB_FIELD_ADNAME+" text," +
			""+DB_FIELD_EARNMONEY+" text"+
			")";
	
	private Context mContext;
	
	public EarnChanceDB(Context context) {
		mContext = context;
	}
	
	/**
	 * Each ContactInfo field goes to the column of its name; query reads them back, so both
	 * places must change together. _Earnid is left to autoincrement.
	 */
	public ContentValues putData(ContactInfo contact){
		if (contact == null)
			return null;
		ContentValues datas = new ContentValues();
		datas.put(DB_FIELD_ADID_ID, contact.getAdId());
		datas.put(DB_FIELD_USERNAME, contact.getUserName());
		datas.put(DB_FIELD_DEVICEFLAG, contact.getDeviceFlag());
		datas.put(DB_FIELD_EARNFLAG, contact.getEarnFlag());
		datas.put(DB_FIELD_ADNAME, contact.getAdName());
		datas.put(DB_FIELD_EARNMONEY, contact.getEarnMoney());
		return datas;
	}
	
	/**
	 * A null contact or a missing database writes nothing and reports nothing. The row id returned
	 * by db.insert is discarded.
	 */
	public void insert(ContactInfo contact) {
		if (contact != null) {
			synchronized (sLock) {
				ContentValues datas = putData(contact);
				// The database is closed at the end of each call, so every operation opens it
				// again through AppState.
				SQLiteDatabase db = AppState.getWritableDatabase();
				if (db != null) {
					if (datas != null) {
						db.insert(TABLE, null, datas);
					}
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for a blank user name or when no database is available. Otherwise it returns a
	 * list, which is empty when the user has no rows.
	 */
	public List query(String username) {
		List list = null;
		if (!StringUtils.isBlank(username)) {
			list = new ArrayList();
			synchronized (sLock) {
				SQLiteDatabase db = AppState.getWritableDatabase();
				if (db != null) {
					String[] args = {username};
					// The user name is bound as a selection argument rather than concatenated into
					// the SQL.
					Cursor cursor = db.query(TABLE, COLUMUS, DB_FIELD_USERNAME+"=?", args, null, null, null);
					// On an empty cursor, isAfterLast is already true after moveToFirst, so the
					// loop is skipped and the list stays empty.
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						ContactInfo ch = new ContactInfo();
						// The row id comes back in earnId, which putData never writes.
						// deleteByID takes this value.
						ch.setEarnId(cursor.getString(cursor.getColumnIndex(DB_FIELD__EARNID)));
						ch.setAdId(cursor.getString(cursor.getColumnIndex(DB_FIELD_ADID_ID)));
						ch.setDeviceFlag(cursor.getString(cursor.getColumnIndex(DB_FIELD_DEVICEFLAG)));
						ch.setEarnFlag(cursor.getString(cursor.getColumnIndex(DB_FIELD_EARNFLAG)));
						ch.setEarnMoney(cursor.getString(cursor.getColumnIndex(DB_FIELD_EARNMONEY)));
						ch.setUserName(cursor.getString(cursor.getColumnIndex(DB_FIELD_USERNAME)));
						ch.setAdName(cursor.getString(cursor.getColumnIndex(DB_FIELD_ADNAME)));
						list.add(ch);
						cursor.moveToNext();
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
		}
		return list;
	}
	
	/**
	 * Returns true only if a row with this _Earnid existed. A blank id returns false without
	 * touching the table.
	 */
	public boolean deleteByID(String earnId) {
		boolean result = false;
		if (!StringUtils.isBlank(earnId)) {
			synchronized (sLock) {
				SQLiteDatabase db = AppState.getWritableDatabase();
				if (db != null) {
					String[] args = new String[] {
						earnId
					};
					// _Earnid is the primary key, so at most one row is removed and the count is 0
					// or 1.
					if (db.delete(TABLE,DB_FIELD__EARNID+"=?", args) > 0) {
						result = true;
					}
					
					if (db != null) {
						db.close();
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Removes every row for every user. When AppState returns no database, it does nothing.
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
