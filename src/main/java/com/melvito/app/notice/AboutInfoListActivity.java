/*
 * Base screen for an about page: onCreate inflates the layout, creates a SettingsAdapter, lets the
 * subclass fill it through loadItems, and only then attaches it to the list. Item clicks and long
 * clicks go through two listener classes, which call back into onAboutItemClick and
 * onAboutItemLongClick. A text view at the bottom shows the app version read from the package
 * manager.
 */
package com.melvito.app.notice;

import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.list.SettingsAdapter;

public abstract class AboutInfoListActivity extends BaseTitleBar {
	private ListView listView;
	protected SettingsAdapter adapter;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_new_about);
		listView = (ListView) findViewById(R.id.app_about_listView);
		// A ColorDrawable of color 0 is fully transparent, so pressed rows show no selector
		// highlight.
		listView.setSelector(new ColorDrawable(0));
		adapter = new SettingsAdapter(context);
		// Subclasses add their rows to adapter here, before setAdapter, so the list shows them on
		// its first layout.
		loadItems();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AboutItemClickListener(this));
		listView.setOnItemLongClickListener(new AboutItemLongClickListener(this));
		versionText = (TextView) findViewById(R.id.app_version_num);
		versionText.setText(getVersionString());
	}

	protected abstract void loadItems();

	protected abstract void onAboutItemClick(AdapterView<?> parent, View v, SettingsAdapter.BaseItem item, int position, long id);

	/**
	 * Default long-click handler does nothing; the long-click listener still reports the event as
	 * handled.
	 */
	public void onAboutItemLongClick(AdapterView<?> parent, View v, SettingsAdapter.BaseItem item, int position, long id) {

	}

	@SuppressWarnings("deprecation")
	public String getVersionString() {
		// Stays null if the package lookup throws, so callers get null instead of a version text.
		String versionString = null;
		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			// Result is the resource prefix followed directly by versionName, for example the
			// prefix plus "1.2".
			versionString = getString(R.string.app_version_num) + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionString;
	}

}
