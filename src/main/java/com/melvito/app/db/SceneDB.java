/*
 * Maps Scene objects to rows of the SQLite table scenedb and back. Each method that touches the
 * database takes the class-wide lock sLock and gets the writable database from AppState. It then
 * does its work and closes the database before leaving the lock. putData builds the column values
 * that both insert methods and update write. Inserts skip any scene whose sceneId already has a
 * row, checked through queryIdExists. Reads filter on Showgrilid, or return every row, and rebuild
 * each Scene with setSceneValues.
 */
package com.melvito.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvito.app.ads.AppState;
import com.melvito.app.pdata.Scene;
import com.melvito.framework.util.Logger;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneDB {
    private static final String TABLE = "scenedb";
    
    private static final String DB_FIELD_ID = "sceneId";
    
    private static final String DB_FIELD_SHOWGRILID = "Showgrilid";

    private static final String DB_FIELD_SCENETITLE = "Title";

    private static final String DB_FIELD_SCENETHUMBPIC = "ThumbPic";

    private static final String DB_FIELD_SCENEVIDEO = "Video";

    private static final String DB_FIELD_SCENEMEMO = "Memo";

    private static final String DB_FIELD_SCENETRIGGERTIME = "TriggerTime";

    private static final String DB_FIELD_SCENEBEGINTRIGGERMOTION = "BeginTriggerMotion";

    private static final String DB_FIELD_SCENEENDTRIGGERMOTION = "EndTriggerMotion";

    private static final String DB_FIELD_SCENEPURCHASEHEARTS = "PurchaseHearts";

    private static final String DB_FIELD_PURCHASE = "Purchase";

    private static final String DB_FIELD_TIPS = "Tips";

    /**
     * All data columns are text; _scene_id is an autoincrement key that no method here reads or
     * writes, so SQLite assigns it on insert and sceneId stays an ordinary column that can repeat.
     */
    public static String CREATE_TABLE = "create table scenedb(_scene_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "sceneId text,Showgrilid text,Title text,ThumbPic text,Video text,Memo text,TriggerTime text,BeginTriggerMotion text," + "EndTriggerMotion text,PurchaseHearts text,Purchase text,Tips text)";
    
    private static final String tag = "SceneDB";

    /**
     * Returns null for a null scene, and the insert and update callers treat null as nothing to
     * write. The values never include _scene_id, so an update cannot change the row key.
     */
    public android.content.ContentValues putData(Scene scene) {
        if (scene == null)
            return null;
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(DB_FIELD_ID, scene.getSceneId());
        values.put(DB_FIELD_SHOWGRILID, scene.getShowGrilId());
        values.put(DB_FIELD_SCENETITLE, scene.getSceneTitle());
        values.put(DB_FIELD_SCENETHUMBPIC, scene.getSceneThumbPic());
        values.put(DB_FIELD_SCENEVIDEO, scene.getSceneVideo());
        values.put(DB_FIELD_SCENEMEMO, scene.getSceneMemo());
        values.put(DB_FIELD_SCENETRIGGERTIME, scene.getSceneTriggerTime());
        values.put(DB_FIELD_SCENEBEGINTRIGGERMOTION, scene.getSceneBeginTriggerMotion());
        values.put(DB_FIELD_SCENEENDTRIGGERMOTION, scene.getSceneEndTriggerMotion());
        values.put(DB_FIELD_SCENEPURCHASEHEARTS, scene.getScenePurchaseHearts());
        values.put(DB_FIELD_PURCHASE, scene.getPurchase());
        values.put(DB_FIELD_TIPS, scene.getTips());
        return values;
    }

    public SceneDB(Context context) {
        mContext = context;
    }

    private Context mContext;
    /**
     * Projection of the twelve named columns, without _scene_id; setSceneValues looks columns up
     * by name, so their order here does not matter.
     */
    private static final String[] COLUMUS={DB_FIELD_ID,DB_FIELD_SHOWGRILID,DB_FIELD_SCENETITLE,
        DB_FIELD_SCENETHUMBPIC, DB_FIELD_SCENEVIDEO, DB_FIELD_SCENEMEMO, DB_FIELD_SCENETRIGGERTIME,
        DB_FIELD_SCENEBEGINTRIGGERMOTION, DB_FIELD_SCENEENDTRIGGERMOTION, DB_FIELD_SCENEPURCHASEHEARTS,
        DB_FIELD_PURCHASE, DB_FIELD_TIPS};
    
    /**
     * Static, so all SceneDB instances share one monitor; queryIdExists locks it again while the
     * caller already holds it, which Java's reentrant monitors allow.
     */
    private final static byte[] sLock = new byte[0];

    /**
     * Writes the whole batch in one transaction. Duplicate checks run on the same handle, so rows
     * inserted earlier in the batch are visible: a list with two scenes sharing sceneId "7" stores
     * only the first.
     */
    public void insert(List<Scene> list) {
        Logger.log(tag, "xmldom,  insert(List<Scene> list)");
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (sLock) {
            SQLiteDatabase db = AppState.getWritableDatabase();
            if (db == null)
                return;
            db.beginTransaction();
            for (Scene scene : list) {
                ContentValues values = putData(scene);
                // The null check on values comes first, so a null element in the list is skipped
                // before queryIdExists would call getSceneId on it.
                if ((values != null) && (!queryIdExists(scene, db))) {
                    db.insert(TABLE, null, values);
                }
            }
            // Marks the transaction for commit at endTransaction; without this call endTransaction
            // rolls back every insert in the batch.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Same duplicate rule as the list version, but a single insert with no explicit transaction.
     */
    public void insert(Scene scene) {
        Logger.log(tag, "xmldom,insert(Scene scene)");
        if (scene == null) {
            return;
        }
        synchronized (sLock) {
            ContentValues values = putData(scene);
            SQLiteDatabase db = AppState.getWritableDatabase();
            if (db == null)
                return;
            if (values != null
                    && !queryIdExists(scene, db)) {
                db.insert(TABLE, null, values);
            }
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Reports true only when a row with this sceneId exists and its stored sceneId is not blank.
     * Any exception from the query is swallowed and reported as false, so the caller goes on and
     * inserts.
     */
    private boolean queryIdExists(Scene scene, SQLiteDatabase db) {
        boolean result = false;
        try {
            synchronized (sLock) {
                String[] selectionArgs = new String[]{scene.getSceneId()};
                
                Cursor cursor = db.query(TABLE, COLUMUS, DB_FIELD_ID + "=?", selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String sceneId = cursor.getString(cursor.getColumnIndex(DB_FIELD_ID));
                    if (!StringUtils.isBlank(sceneId)) {
                        result = true;
                    }

                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Returns null for a blank id or when no database is available; otherwise returns a list,
     * empty when nothing matches. On an empty cursor moveToFirst leaves it after the last row, so
     * the loop body never runs.
     */
    public List<Scene> query(String mGrilId) {
        if (StringUtils.isBlank(mGrilId))
            return null;
        List<Scene> list = new ArrayList<Scene>();
        synchronized (sLock) {
            SQLiteDatabase db = AppState.getWritableDatabase();
            if (db == null)
                return null;
            String[] selectionArgs = new String[]{mGrilId};
            
            Cursor cursor = db.query(TABLE, COLUMUS, DB_FIELD_SHOWGRILID + "=?", selectionArgs, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Scene scene = new Scene();
                // Every scene read from this table is flagged with setIsSelfScene(1) before its
                // columns are copied.
                scene.setIsSelfScene(1);
                setSceneValues(cursor, scene);
                list.add(scene);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Copies fields only when the row's Showgrilid is not blank; otherwise the caller still adds
     * the scene, holding only its defaults and the self-scene flag. Nine columns are read back;
     * the trigger motion and tips columns are not copied.
     */
    private void setSceneValues(Cursor cursor, Scene scene) {
        if (!StringUtils.isBlank(cursor.getString(cursor.getColumnIndex(DB_FIELD_SHOWGRILID)))) {
            scene.setSceneId(cursor.getString(cursor.getColumnIndex(DB_FIELD_ID)));
            scene.setShowGrilId(cursor.getString(cursor.getColumnIndex(DB_FIELD_SHOWGRILID)));
            scene.setSceneVideo(cursor.getString(cursor.getColumnIndex(DB_FIELD_SCENEVIDEO)));
            scene.setSceneTriggerTime(cursor.getString(cursor.getColumnIndex(DB_FIELD_SCENETRIGGERTIME)));
            scene.setSceneTitle(cursor.getString(cursor.getColumnIndex(DB_FIELD_SCENETITLE)));
            scene.setSceneThumbPic(cursor.getString(cursor.getColumnIndex(DB_FIELD_SCENETHUMBPIC)));
            scene.setScenePurchaseHearts(cursor.getString(cursor.getColumnIndex(DB_FIELD_SCENEPURCHASEHEARTS)));
            scene.setSceneMemo(cursor.getString(cursor.getColumnIndex(DB_FIELD_SCENEMEMO)));
            // Purchase is stored as text, so it is turned back into an int through
            // StringUtils.parseIntOrZero.
            scene.setPurchase(StringUtils.parseIntOrZero(cursor.getString(cursor.getColumnIndex(DB_FIELD_PURCHASE))));
        }
    }

    /**
     * Same filter, flag and empty or null results as query(String).
     */
    public List<Scene> queryAllSecne(String mGrilId) {
        if (StringUtils.isBlank(mGrilId))
            return null;
        List<Scene> list = new ArrayList<Scene>();
        synchronized (sLock) {
            SQLiteDatabase db = AppState.getWritableDatabase();
            if (db == null)
                return null;
            String[] selectionArgs = new String[]{mGrilId};
            Cursor cursor = db.query(TABLE, COLUMUS, DB_FIELD_SHOWGRILID + "=?", selectionArgs, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Scene scene = new Scene();
                scene.setIsSelfScene(1);
                setSceneValues(cursor, scene);
                list.add(scene);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Returns every row in table order; null only when no database is available.
     */
    public List<Scene> queryAllSecne() {
        List<Scene> list = new ArrayList<Scene>();
        synchronized (sLock) {
            SQLiteDatabase db = AppState.getWritableDatabase();
            if (db == null)
                return null;
            Cursor cursor = db.query(TABLE, COLUMUS, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Scene scene = new Scene();
                scene.setIsSelfScene(1);
                setSceneValues(cursor, scene);
                list.add(scene);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Matches on both sceneId and Showgrilid, so a scene whose Showgrilid was changed in memory
     * matches no row and nothing is written. When a row does match, all twelve columns are
     * overwritten; update never inserts.
     */
    public void update(Scene scene) {
        if (scene == null)
            return;
        synchronized (sLock) {
            SQLiteDatabase db = AppState.getWritableDatabase();
            if (db == null)
                return;
            String[] whereArgs = new String[]{scene.getSceneId(), scene.getShowGrilId()};
            
            ContentValues values = putData(scene);
            if (values != null) {
                db.update(TABLE, values, DB_FIELD_ID + "=? AND " + DB_FIELD_SHOWGRILID + "=?", whereArgs);
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public void clear() {
        Logger.log(tag, "xmldom, clear()");
        synchronized (sLock) {
            SQLiteDatabase db = AppState.getWritableDatabase();
            if (db == null)
                return;
            // A null where clause deletes every row but keeps the table.
            db.delete(TABLE, null, null);
            if (db != null) {
                db.close();
            }
        }
    }

}
