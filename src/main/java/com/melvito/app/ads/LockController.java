/*
 * Thin controller whose activateLock shows the lock screen by calling LockActivity.lockNoDisplay
 * with true. Its start, stop and initState hooks have empty bodies.
 */
package com.melvito.app.ads;

import android.content.Context;

import com.melvito.app.component.LockActivity;
import com.melvito.framework.base.ContextHolder;

public class LockController extends ContextHolder {
    // 主控制模块
    public LockController(Context context) {
        super(context);

        initState();
    }

    /**
     * 初始化一些组件状态
     */
    private void initState() {
    }

    public void onStart() {
    }

    public void activateLock() {
        showLockScreen();
    }

    private void showLockScreen() {
        LockActivity.lockNoDisplay(context,true);
    }

    public void onStop() {
    }
}
