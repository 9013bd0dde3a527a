/*
 * Lists the apps that LockService has recorded, read once in onCreate into a list given to
 * RecordAppAdapter. onResume does not reload and row taps do nothing, so the list shows the state
 * at creation.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.calmeren.R;
import com.melvito.app.adapter.RecordAppAdapter;
import com.melvito.app.base.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class RecordApplicationActivity extends BaseTitleBar{
	
	private PullToRefreshListView appListView;
	private ArrayList apps = new ArrayList<>();
	private RecordAppAdapter appAdapter;
	
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.record_app_layout);
		setTitle(R.string.record_app);
		initListView();
		loadApps();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}
	
	private void initListView(){
		appListView = (PullToRefreshListView)findViewById(R.id.app_listView);
	}
	
	private void loadApps(){
		// Appends to the field list. This runs only from onCreate, so entries are added once per
		// activity instance.
		apps.addAll(LockService.getInstance(this).getRecordedApps(this));
		appAdapter = new RecordAppAdapter(this, apps);
		appListView.setAdapter(appAdapter);
		appListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}


}
