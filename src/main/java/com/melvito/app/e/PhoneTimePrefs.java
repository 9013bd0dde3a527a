/*
 * Singleton preferences store, kept in the file named by PHONETIMEFILENAME, that holds one long
 * under the key "time_old_phone".
 */
package com.melvito.app.e;

import android.content.Context;

import com.melvito.framework.base.PrefsStore;

public class PhoneTimePrefs extends PrefsStore {

    public PhoneTimePrefs(Context context) {
        super(context);
        prefsName = PHONETIMEFILENAME;
    }

    private static final String PHONETIMEFILENAME = "_MobleLockInfo";

    private static PhoneTimePrefs instance;

    /**
     * Synchronized, so concurrent first calls create one instance; it holds the application
     * context rather than the caller's.
     */
    public static synchronized PhoneTimePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneTimePrefs(context.getApplicationContext());
        }
        return instance;
    }

    public void setOldPhoneTime(long time) {
        putLong("time_old_phone", time);
    }

    public long getOldPhoneTime() {
        // Returns 0 when no time has been stored.
        return getLong("time_old_phone", 0L);
    }

}
