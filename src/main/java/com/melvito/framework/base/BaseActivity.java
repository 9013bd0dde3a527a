/*
 * Activity base that caches the resources, application context, an inflater and an AQuery helper
 * in onCreate so subclasses can reach them, and dismisses any progress dialog when the activity
 * stops.
 */
package com.melvito.framework.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.androidquery.AQuery;

public class BaseActivity extends Activity {

	public AQuery aq;
	public Activity context;
	public Activity activity;
	private String className;
	protected LayoutInflater inflater;
	protected Resources resources;
	public Context appContext;
	protected ProgressDialog progressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		appContext=this.getApplicationContext();
		context=this;
		activity=this;
		inflater = LayoutInflater.from(appContext);
		aq = new AQuery(this);
		className = getClass().getName();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissProgress();
		// Cleared after dismissing, so later dismissProgress calls do nothing until a subclass
		// creates a new dialog.
		progressDialog=null;
	}
	
	public void dismissProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
}
