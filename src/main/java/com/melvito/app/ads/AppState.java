/*
 * Process-wide singleton holding the current UserInfo and the EarnRequest used to send credit
 * requests. getInstance creates it lazily from the application context. The constructor stores
 * that context statically and builds both objects. setAppData also copies the user id into
 * LockApplication.userId so that static value stays in step. A LockProvider is held through a weak
 * reference, and the static database helpers go from provider to helper to writable database,
 * returning null as soon as any link is missing.
 */
package com.melvito.app.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melvito.app.component.LockApplication;
import com.melvito.app.data.UserInfo;
import com.melvito.app.db.DataBaseHelper;
import com.melvito.app.db.LockProvider;
import com.melvito.app.earn.EarnRequest;
import com.melvito.framework.base.ContextHolder;

import java.lang.ref.WeakReference;

/**
 * 主要作用有两个：
 * 1 在启动时候，可以取得缺省的应用上下文
 * 2 作为数据提供商
 */

public class AppState extends ContextHolder {
    private static AppState instance;
    private static Context appContext;
    private static WeakReference providerRef;

    private final String stateName = "LockScreenAppState";

    private UserInfo appData;

    /**
     * 应用积分管理器
     */

    private EarnRequest stateManager;

    private AppState(Context contextValue) {
        super(contextValue);
        appContext = contextValue;

        initData();
    }

    public static AppState getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the static field never holds on to the
            // caller's activity.
            instance = new AppState(context.getApplicationContext());
        }

        return instance;
    }

    private void initData() {
        /**
         * 用户数据
         */
        setAppData(new UserInfo(appContext));
        stateManager = EarnRequest.getInstance(appContext);
    }

    public EarnRequest getStateManager() {
        // Fetched again if the manager is still null.
        if (stateManager == null) {
            stateManager = EarnRequest.getInstance(appContext);
        }

        return stateManager;
    }

    public void setAppData(UserInfo info) {
        appData = info;
        // info must be non-null, because its userId is read here.
        LockApplication.userId = info.userId;
    }

    /**
     * 取得应用数据
     * 
     * @return the info
     */
    public UserInfo getAppData() {
        return appData;
    }

    public static void setProvider(LockProvider provider) {
        // A weak reference, so once the provider is collected getProvider returns null.
        providerRef = new WeakReference(provider);
    }

    public static LockProvider getProvider() {
        return providerRef != null ? (LockProvider) providerRef.get() : null;
    }

    public static DataBaseHelper getDataBaseHelper() {
        LockProvider provider = getProvider();
        return provider != null ? provider.getDataBaseHelper() : null;
    }

    public static SQLiteDatabase getWritableDatabase() {
        DataBaseHelper helper = getDataBaseHelper();
        return helper != null ? helper.getWritableDatabase() : null;
    }
}
