/*
 * Opens melvito.db at version 1 and, the first time the file is created, builds the monitor and
 * config tables plus the tables defined by EarnChanceDB and NotifysDB. The constructors chain down
 * to SQLiteOpenHelper, passing a null cursor factory unless one is supplied.
 */
package com.melvito.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "melvito.db";
	
	public DataBaseHelper(Context context) {
		this(context, DATABASE_NAME, DATABASE_VERSION);
	}

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DataBaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DataBaseHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match AppRunColumn's DB_FIELD constants, because getAppRun reads
		// every column by name.
		db.execSQL("CREATE TABLE monitor(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,PName text,ADName text,AD_id text,Gap INTEGER,FirstRunTime text,Type INTEGER,Enable INTEGER,FirstRunMoney text,FirstRunMinutes text,Recommend INTEGER,InstallMoney text,Status text,SecondRunMoney text);");
		db.execSQL("CREATE TABLE config (paraname TEXT PRIMARY KEY,paravalue TEXT);");
		
		db.execSQL(EarnChanceDB.CREATE_TABLE);
		db.execSQL(NotifysDB.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every oldVersion falls through to the empty default. Raising DATABASE_VERSION would
		// therefore leave an existing database's tables as they are.
		switch (oldVersion) {
		case 1:
		default:
			break;
		}
	}

}
