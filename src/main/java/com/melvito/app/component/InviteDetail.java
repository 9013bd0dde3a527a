/*
 * Lists the people the user has invited. onCreate signs the session user name and requests the
 * invite list, with InviteDetailCallback receiving the reply. parseInvites turns each Invite
 * element into a map of UserName, reformatted InviteTime and two-decimal EarnMoney. It appends
 * each map to inviteList and adds the amount to earnedTotal. Pull-to-refresh clears both before
 * requesting again, because parsing only ever appends. InviteAdapter draws rows from those map
 * keys.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteDetail extends BaseTitleBar implements PullToRefreshBase.OnRefreshListener {
	PullToRefreshListView refreshList;
	TextView summaryView;
	/**
	 * Running sum of the raw EarnMoney values; it is reset only in onRefresh.
	 */
	float earnedTotal;
	/**
	 * Holds one Map per invite. parseInvites writes the keys and InviteAdapter.getView reads them.
	 */
	List inviteList = new ArrayList();
	InviteAdapter adapter;
	TextView tipView;
	UserInfo userInfo;
	AppState sessionManager;
	String userName;
	String fingerPrint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_detail);
		setTitle("邀请历史");
		bindViews();
		sessionManager = AppState.getInstance(context);
		userInfo = sessionManager.getAppData();
		userName = userInfo.userId;
		// Signed once per creation and reused for every reload, including refreshes.
		fingerPrint = UserInfo.signWithSalt(userName);
		loadInvites();
	}

	/**
	 * 初始化视图
	 */
	public void bindViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.invite_income_listview);
		refreshList.setOnRefreshListener(this);
		tipView = (TextView) findViewById(R.id.tv_show);
		summaryView = (TextView) findViewById(R.id.tv_invite_total);
	}

	/***
	 * 加载邀请列表
	 */
	public void loadInvites() {
		Map map = new HashMap();
		map.put("FingerPrint", fingerPrint);
		map.put("UserName", userName);
		NetworkUtils.fetchWithRetry(this, "http://app-service.example/api/GetInviteList.aspx", map, XmlDom.class, false, false, new InviteDetailCallback(this));
	}
	
	public void parseInvites(XmlDom xmldom) {
		List lst = xmldom.tags("Invite");
		for (int i = 0; i < lst.size(); i++) {
			XmlDom x = (XmlDom) lst.get(i);
			Map map = new HashMap();
			map.put("UserName", x.text("UserName"));
			// The server time must match yyyy/MM/dd HH:mm:ss; it is converted to a month, day and
			// hour:minute form with Chinese month and day markers.
			map.put("InviteTime", SystemUtils.convertDateFormat(x.text("InviteTime"), "yyyy/MM/dd HH:mm:ss", "MM月dd日 HH:mm"));
			map.put("EarnMoney", SystemUtils.formatTwoDecimals(x.text("EarnMoney")));
			// The total is summed from the raw text, not the formatted value: "1.5" and "2.25" add
			// up to 3.75. Non-numeric text throws NumberFormatException partway through, and
			// invites added before it stay in the list.
			earnedTotal = Float.parseFloat(x.text("EarnMoney")) + earnedTotal;
			inviteList.add(map);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Clearing before the reload stops parseInvites from appending duplicates and from
		// counting the same earnings twice.
		inviteList.clear();
		earnedTotal = 0;
		loadInvites();
	}

	public class InviteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return inviteList.size();
		}

		@Override
		public Object getItem(int position) {
			return inviteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ItemHolder item;
			if (view == null) {
				item = new ItemHolder();
				view = LayoutInflater.from(context).inflate(R.layout.invite_detail_item, null);
				item.dateView = (TextView) view.findViewById(R.id.tv_invite_date);
				item.userView = (TextView) view.findViewById(R.id.tv_invite_user);
				item.moneyView = (TextView) view.findViewById(R.id.tv_invite_money);
				view.setTag(item);
			} else {
				item = (ItemHolder) view.getTag();
			}

			// Each row reads three keys set by parseInvites, and each value is converted with
			// toString before display.
			item.dateView.setText(((Map) inviteList.get(position)).get("InviteTime").toString());
			item.userView.setText(((Map) inviteList.get(position)).get("UserName").toString());
			// EarnMoney is formatted again at display time from the already formatted string.
			item.moneyView.setText(SystemUtils.formatTwoDecimals(((Map) inviteList.get(position)).get("EarnMoney").toString()));
			return view;

		}

		private class ItemHolder {
			TextView dateView;
			TextView userView;
			TextView moneyView;
		}
	}
}
