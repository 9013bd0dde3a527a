package com.calmeren.app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvito.app.ads.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sent chat messages in the chatmsg table of AppState's shared database (made on first
 * use), so they stay after a restart and a failed one can be resent. Every access holds sLock.
 */
public class ChatMessageStore {

	private static final byte[] sLock = new byte[0];

	private static final String TABLE = "chatmsg";

	static final String CREATE_TABLE = "create table if not exists " + TABLE
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,chatkey text,content text,time text,status INTEGER,type INTEGER)";

	/** The database is AppState's, so the context is not kept. */
	public ChatMessageStore(Context context) {
	}

	/**
	 * Inserts a new message (id 0) or updates a saved one; returns its id, or -1 when there is no
	 * database or the write fails.
	 */
	public long save(ChatMessage message) {
		long id = -1;
		try {
			synchronized (sLock) {
				SQLiteDatabase db = AppState.getWritableDatabase();
				if (db != null) {
					db.execSQL(CREATE_TABLE);
					ContentValues values = new ContentValues();
					values.put("chatkey", message.getChatKey());
					values.put("content", message.getContent());
					values.put("time", message.getTime());
					values.put("status", message.getStatus());
					values.put("type", message.getType());
					if (message.getId() > 0) {
						db.update(TABLE, values, "_id=?", new String[] { String.valueOf(message.getId()) });
						id = message.getId();
					} else {
						id = db.insert(TABLE, null, values);
					}
					db.close();
				}
			}
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Up to count messages of one conversation saved before the message beforeId (0: the newest),
	 * oldest first. Empty when there is no database.
	 */
	public List<ChatMessage> load(String chatKey, long beforeId, int count) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		try {
			synchronized (sLock) {
				SQLiteDatabase db = AppState.getWritableDatabase();
				if (db != null) {
					db.execSQL(CREATE_TABLE);
					Cursor cursor = beforeId > 0
							? db.query(TABLE, null, "chatkey=? and _id<?", new String[] { chatKey, String.valueOf(beforeId) },
									null, null, "_id desc", String.valueOf(count))
							: db.query(TABLE, null, "chatkey=?", new String[] { chatKey }, null, null, "_id desc",
									String.valueOf(count));
					while (cursor.moveToNext()) {
						ChatMessage message = new ChatMessage();
						message.setId(cursor.getLong(cursor.getColumnIndex("_id")));
						message.setChatKey(cursor.getString(cursor.getColumnIndex("chatkey")));
						message.setContent(cursor.getString(cursor.getColumnIndex("content")));
						message.setTime(cursor.getString(cursor.getColumnIndex("time")));
						message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
						message.setType(cursor.getInt(cursor.getColumnIndex("type")));
						list.add(0, message);
					}
					cursor.close();
					db.close();
				}
			}
		} catch (Exception e) {
		}
		return list;
	}
}
