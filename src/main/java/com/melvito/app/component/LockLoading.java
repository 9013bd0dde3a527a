/*
 * Shows a full-screen loading image while listening for the "com.login.success" broadcast through
 * LoginReceiver, and posts NavigateToEarnTask to run one second later.
 */
package com.melvito.app.component;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvito.framework.base.BaseActivity;
import com.melvito.framework.util.BitmapLoader;

public class LockLoading extends BaseActivity {

	private BroadcastReceiver receiver = new LoginReceiver(this);
	/**
	 * Guards the unregister in onDestroy so it runs only after registerLoginReceiver has run.
	 */
	private boolean registedReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		initLoadingView();
	}
	void initLoadingView(){
		// The receiver is registered before the delayed task is posted, so a login broadcast
		// arriving during the wait reaches it.
		registerLoginReceiver();
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap bitmap = BitmapLoader.getBitmapByName(context, "bg_earn_loading");
		iv.setImageBitmap(bitmap);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		setContentView(iv);
		scheduleLaunch();
	}
	
	public void scheduleLaunch() {
		// The Handler binds to the looper of the thread running onCreate, the main thread, so the
		// task runs there after 1000 ms.
		Handler handler=new Handler();
		handler.postDelayed(new NavigateToEarnTask(this), 1000);
	}
	@Override
	protected void onDestroy() {

		if (receiver != null && registedReceiver) {
			context.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.login.success");
		context.registerReceiver(receiver, filter);
		registedReceiver = true;
	}

	
}
