/*
 * First-run welcome screen. start() launches it from any activity, and onCreate gives the enter
 * button a listener that holds this screen.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calmeren.R;
import com.melvito.framework.base.BaseActivity;

/**
 * 第一次运行的欢迎页: its enter button opens the main screen.
 */
public class LockWelcome extends BaseActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, LockWelcome.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_welcome);
		// This runs after setContentView, because before that findViewById would return null and
		// the call would throw.
		findViewById(R.id.welcome_enter).setOnClickListener(new WelcomeEnterClickListener(this));
	}
}
