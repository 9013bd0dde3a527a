/*
 * Picks the first screen, the welcome flow on first run and LockLoading otherwise, then finishes
 * so it does not stay in the back stack.
 */
package com.melvito.app.component;

import android.os.Bundle;

import com.melvito.framework.base.BaseActivity;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;

public class LockLauncher extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppConfig.isFirstRun())LockWelcome.start(activity);
		else ActionLauncher.launch(activity, LockLoading.class);
		finish();
	}
}
