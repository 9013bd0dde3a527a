/*
 * Service base that caches resources, the application context, an inflater and an AQuery helper
 * for subclasses in onCreate; it cannot be bound.
 */
package com.melvito.framework.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.view.LayoutInflater;

import com.androidquery.AQuery;

public class BaseService extends Service {
	public Context context;
	private String className;
	protected Resources resources;
	protected LayoutInflater inflater;
	protected AQuery aq;

	public BaseService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so this service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		resources = getResources();
		context = getApplicationContext();
		inflater = LayoutInflater.from(context);
		aq = new AQuery(this);
		className = getClass().getName();
	}
}
