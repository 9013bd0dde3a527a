/*
 * Lists APK files returned by ActionLauncher.getApkList, with a clear button and a per-row action.
 * The root view is inflated once and cached. The adapter and the clear-button listener are created
 * with the view, and each resume reloads the APK list and swaps it into the adapter. Rows render
 * in one of two modes chosen by editMode: an install or run button, or a selection checkbox whose
 * image follows each item's selected flag. Clicks are handled by listener classes that receive the
 * adapter or the fragment.
 */
package com.melvito.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.ads.AdManager;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.component.LockService;
import com.melvito.app.data.ApkInfo;
import com.melvito.framework.util.ActionLauncher;

import java.util.ArrayList;
import java.util.List;

public class InstallFragment extends BaseFragment {

	private View rootView;
	private TextView noDataView;
	private List pendingList = new ArrayList();
	private ListView listView;
	ApkAdapter adapter;
	Context context;
	/**
	 * The current APK list; onResume replaces this reference with a newly returned list instead of
	 * filling the old one.
	 */
	ArrayList appList = new ArrayList();

	/**
	 * The only constructor takes a Context. The adapter inflates rows and looks up LockService
	 * through this field.
	 */
	public InstallFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// clearButton must be found before initAdapter, because initAdapter sets its text and
		// click listener.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.apk_manager, null);
			listView = (ListView) rootView.findViewById(R.id.money_listView);
			noDataView = (TextView) rootView.findViewById(R.id.no_data_exchange);
			clearButton = (TextView) rootView.findViewById(R.id.clear);
			initAdapter();
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume. The no-data text is hidden when APKs exist, but
		// this method never makes it visible again.
		appList = ActionLauncher.getApkList(context);
		if (appList.size() > 0)
			noDataView.setVisibility(View.GONE);
		adapter.setItems(appList);
	}

	/**
	 * The guard keeps a single adapter and a single clear-button listener even if this is reached
	 * again.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new ApkAdapter(appList);
			listView.setAdapter(adapter);
			clearButton.setText(R.string.com_clear_apk);
			clearButton.setOnClickListener(new InstallClearSelectClickListener(this));
		}
	}

	/**
	 * An adapter over ApkInfo items that reads the outer fragment's context and editMode each time
	 * a row is bound.
	 */
	class ApkAdapter extends BaseAdapter {

		private ArrayList items = new ArrayList();

		final InstallFragment fragment = InstallFragment.this;

		AdManager manager;

		public ApkAdapter(ArrayList items) {
			this.items = items;
			// The AdManager is fetched from the LockService instance once, when the adapter is
			// created.
			this.manager = LockService.getInstance(context).adManager;
		}

		/**
		 * Swaps in the new list reference and asks the ListView to rebind all visible rows.
		 */
		public void setItems(ArrayList items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not follow an item when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Fresh rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse the holder and skip the lookups.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_money, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_ad_name);
				holder.countView = (TextView) convertView
						.findViewById(R.id.item_ad_count);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.item_ad_price);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.item_ad_icon);
				holder.downloadView = (TextView) convertView
						.findViewById(R.id.download_btn);
				holder.selectView = (ImageView) convertView
						.findViewById(R.id.select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ApkInfo item = (ApkInfo) items.get(position);
			holder.nameView.setText(item.getName());
			holder.countView.setVisibility(View.GONE);
			// The price line is the item's size, two spaces, then an installed or not-installed
			// string chosen by isInstalled.
			holder.priceView.setText(item.getSize() + "  "
					+ getString(item.isInstalled() ? R.string.com_install_already
							: R.string.com_install_no));
			holder.iconView.setBackgroundDrawable(item.getIcon());
			// The mode is checked on every bind, so switching editMode takes effect on a row the
			// next time it is bound.
			if (!editMode) {
				holder.downloadView.setVisibility(View.VISIBLE);
				holder.downloadView
						.setText(item.isInstalled() ? R.string.com_install_run
								: R.string.com_install);
				holder.selectView.setVisibility(View.GONE);
				// A new listener is created on each bind and captures the item now shown, so a
				// recycled row never acts on its previous item.
				holder.downloadView.setOnClickListener(new InstallActionClickListener(this, item));
			} else {
				holder.selectView.setVisibility(View.VISIBLE);
				holder.downloadView.setVisibility(View.GONE);
				holder.selectView
						.setBackgroundResource(item.isSelected() ? R.drawable.auth_follow_cb_chd
								: R.drawable.auth_follow_cb_unc);
				holder.selectView
						.setOnClickListener(new ApkSelectClickListener(this, item, holder));
			}
			return convertView;
		}

		class ViewHolder {
			private TextView nameView;
			public TextView countView;
			private TextView priceView;
			private ImageView iconView;
			private TextView downloadView;
			public ImageView selectView;
		}
	}

	/**
	 * Read by ApkAdapter.getView to choose between the action button and the selection checkbox.
	 */
	boolean editMode;
	TextView clearButton;



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
