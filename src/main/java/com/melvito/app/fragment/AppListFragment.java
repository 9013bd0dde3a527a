/*
 * Lists recommended apps in pages of nine, with pull-to-refresh in both directions. initViews sets
 * up the adapter and listeners and makes a first load that may use the cache. loadApps builds the
 * list URL through AppDetailFragment.RecommendApi and fetches it with AQuery. onAppsLoaded parses
 * the reply into AppData and either replaces or extends apps; it advances page after a full page
 * and turns off pulling from the end after a short one. AppListAdapter draws each AppData row.
 */
package com.melvito.app.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.data.AppData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class AppListFragment extends BaseFragment {

	PullToRefreshListView listView;
	AppListAdapter adapter;
	
	/**
	 * Both go into the list URL; nothing in this class assigns them, and while they are null they
	 * are left out of the query.
	 */
	String sortCode;
	String appKey;
	ArrayList apps = new ArrayList();
	int pageSize = 9;
	/**
	 * The next page to request; only onAppsLoaded changes it, by adding one.
	 */
	int page = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mm_recom_list_app, null);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}
	
	private void initViews() {
		
		adapter = new AppListAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AppListItemClickListener(this));
		listView.setOnRefreshListener(new AppListRefreshListener(this));
		
		loadApps(true, true);
	}
	
	public void loadApps(boolean useCache, boolean onTop) {
		// Both directions are enabled again before each load, undoing any earlier switch to
		// start-only after a short page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		AQuery q = aq.progress(R.id.progress);
		String url = AppDetailFragment.RecommendApi.buildListUrl(sortCode, appKey, pageSize, page);
		AjaxCallback cb = new AppListLoadCallback(this, onTop);
		
		// useCache maps to an expiry of 0, which accepts a cached copy of any age. Otherwise it maps
		// to -1, which always asks the server.
		q.ajax(url, XmlDom.class, useCache ? 0 : -1, cb);
	}
	
	public boolean onAppsLoaded(String url, XmlDom xml, AjaxStatus status, boolean onTop){
		boolean flag = false;
		// Any status other than 200, or a null body, changes nothing and returns false.
		if (status.getCode() == 200 && xml != null) {
			ArrayList list = new ArrayList();
			AppDetailFragment.RecommendApi.parseApps(xml, list, null);
			// A short page means there is nothing more to load
			if (list.size() < pageSize) {
				// With pageSize 9, a reply of 4 apps stops pulling from the end and keeps page as
				// it is, while a reply of 9 apps raises page by one.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				page ++;
			}
			// When onTop is true the rows are replaced, otherwise the new page is appended; page
			// is not reset here.
			if (onTop) {
				apps.clear();
			}
			apps.addAll(list);
			adapter.notifyDataSetChanged();
			
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Stamps the header label when onTop is true, otherwise the footer's, then ends the pull.
	 */
	void updateLastUpdated(Boolean onTop) {
		String refreshTime = DateUtils.formatDateTime(appContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		if (onTop) {
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + refreshTime);
		} else {
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + refreshTime);
		}

		listView.onRefreshComplete();
	}

	/**
	 * Row adapter that reads straight from the fragment's apps list, so the list needs
	 * notifyDataSetChanged after each change.
	 */
	public class AppListAdapter extends BaseAdapter {
		
		int iconSize;
		
		private class AppItemHolder {
			ImageView icon;
			TextView title;
			TextView downloadCount;
			TextView tips;
			TextView version;
			TextView corns;
		}
		
		public AppListAdapter() {
			this.iconSize = resources.getDimensionPixelSize(R.dimen.recom_app_item_icon_size);
		}

		@Override
		public int getCount() {
			return (apps != null) ? apps.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (apps != null) ? apps.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A new row is inflated with full width and wrapped height for the list, and its views
			// are kept in an AppItemHolder tag so recycled rows skip the lookups.
			if (view == null) {

				view = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.mm_recom_list_app_item, null);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

				AppItemHolder holder = new AppItemHolder();
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.title = (TextView) view.findViewById(R.id.mi_0);
				holder.downloadCount = (TextView) view.findViewById(R.id.mi_1);
				holder.tips = (TextView) view.findViewById(R.id.mi_2);
				holder.version = (TextView) view.findViewById(R.id.mi_v);
				holder.corns = (TextView) view.findViewById(R.id.ri_0);
				view.setTag(holder);
			}
			
			AQuery aq = new AQuery(view);
			
			AppItemHolder appItemHolder = (AppItemHolder) view.getTag();
			AppData item = (AppData) apps.get(position);
			aq.id(appItemHolder.title).text(item.title);
			// The count and the size share one view, separated by a space.
			aq.id(appItemHolder.downloadCount).text(item.formattedDownCount + " " + item.fileSize);
			
			// The "v" prefix is added only when the text has no "v" already. "2.1" shows as
			// "v2.1", "v2.1" is shown as is, and null shows nothing.
			if (item.version != null && !item.version.contains("v") && !item.version.contains("version")) {
				aq.id(appItemHolder.version).text("v" + item.version);
			} else {
				aq.id(appItemHolder.version).text(item.version);
			}
			aq.id(appItemHolder.tips).text(item.tips);
			aq.id(appItemHolder.corns).text(item.corns);
			// The icon is cached on file but not in memory and downsampled to iconSize, with the
			// default icon as the fallback.
			aq.id(appItemHolder.icon).image(item.iconUrl, false, true, iconSize, R.drawable.bg_comm_default_icon);

			return view;
		}
	}
}
