/*
 * Shows the notifications stored in NotifysDB as a pull-to-refresh list, loaded once in onCreate
 * into notifyList. NotifyAdapter reads that list on each call to build rows, and each row's click
 * goes to a NotifyClickListener holding that row's Notify. Pull gestures go to a
 * NotifyRefreshListener and a NotifyRefreshHandler, both built with this activity, and a text view
 * given to setEmptyView stands in when there are no rows.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.db.NotifysDB;
import com.melvito.app.pdata.Notify;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class NotifyslActivity extends BaseTitleBar {
	//下拉刷新
	PullToRefreshListView pullListView;
	/**
	 * Reads notifyList at call time, so code that changes the list must call notifyDataSetChanged
	 * on it for the rows to update.
	 */
	NotifyAdapter adapter;
	//通知列表
	ArrayList notifyList = new ArrayList();
	//刷新界面
	Handler handler = new NotifyRefreshHandler(this);
	//刷新事件
	PullToRefreshBase.OnRefreshListener2 refreshListener = new NotifyRefreshListener(this);
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			//初始化View
			setContentView(R.layout.personal_center_message);
			setTitle(R.string.my_msg);
			setTitleLeftIcon(R.drawable.ic_comm_back);
			//加载通知
			NotifysDB db = new NotifysDB();
			// The cast needs query() to return an ArrayList; the result replaces the empty list
			// the field started with.
			this.notifyList = (ArrayList) db.query();// 从本地数据库中查找消息列表
			initViews();
		}
	}

	/**
	 * Must run after setContentView, since every view here is looked up in that layout.
	 */
	public void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.listView_message);
		pullListView.setOnRefreshListener(this.refreshListener);
		// Built in code and hidden at first; setEmptyView below lets the list show it when the
		// adapter has zero rows.
		emptyView = new TextView(this.context);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		emptyView.setText(getString(R.string.no_data));
		emptyView.setTextSize(25);
		emptyView.setTextColor(Color.BLACK);
		emptyView.setVisibility(View.GONE);
		adapter = new NotifyAdapter();
		pullListView.setAdapter(adapter);
		pullListView.setEmptyView(emptyView);
		// Divider settings go on the inner ListView from getRefreshableView, because the
		// pull-to-refresh wrapper holds a ListView rather than being one.
		ListView listView = pullListView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.drawable.bg_line));
		listView.setDividerHeight(1);
	}

	public class NotifyAdapter extends BaseAdapter {
		final NotifyslActivity activity = NotifyslActivity.this;

		@Override
		public int getCount() {
			return notifyList.size();
		}

		@Override
		public Object getItem(int index) {
			return notifyList.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in; its three text views are
			// cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.signin_item_msg, null);
				holder = new ViewHolder();
				holder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
				holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
				holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
				view.setTag(holder);
			} else {
				// 否则直接取得之前储存在convertView中的ViewHolder对象
				holder = (ViewHolder) view.getTag();
			}
			// Background, texts and click listener are set on every call, new or recycled, so a
			// reused row never keeps the previous position's Notify.
			view.setBackgroundResource(R.drawable.bgs_comm_profit_item_selecter);
			final Notify notify = (Notify) notifyList.get(position);
			holder.tvSendTime.setText(notify.getTime());
			holder.tvContent.setText(notify.getContent());
			holder.tvTitle.setText(notify.getTitle());
			view.setOnClickListener(new NotifyClickListener(this, notify));
			return view;
		}

		private class ViewHolder {
			public TextView tvSendTime, tvTitle, tvContent;
		}
	}
}
