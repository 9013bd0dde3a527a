package com.melvito.app.adapter;

import android.content.Context;

import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.pdata.AppRunInfo;

import java.util.ArrayList;

/**
 * The apps LockService records (AppRunInfo rows of the monitor table), drawn as settings rows: the
 * ad's name with the package name under it, keyed by the app's place in the list.
 */
public class RecordAppAdapter extends SettingsAdapter {

	public RecordAppAdapter(Context context, ArrayList apps) {
		super(context);
		for (int i = 0; i < apps.size(); i++) {
			AppRunInfo app = (AppRunInfo) apps.get(i);
			if (i > 0) {
				addDivider();
			}
			items.add(new DetailItem(app.mAdName, app.mName, null, null, null, i, BaseItem.BACKGROUND_ALL));
		}
	}
}
