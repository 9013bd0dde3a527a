/*
 * Leaderboard screen that lists ranked users with their amounts, above a header line holding the
 * current user's own amount and rank. loadData binds RankAdapter to the items list and shows a
 * zero placeholder in the header. Only for a valid user does it request the ranking with
 * fetchWithRetry, and RankingCallback receives the reply. showRank formats the header text, and
 * setRankText enlarges the part of it marked with underscores. buildParams needs user to be set,
 * which loadData does before requestRank.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoneyMasterActivity extends BaseTitleBar {
	/**
	 * The adapter reads only userName and money; extra is not read here.
	 */
	class RankItem {
		String userName;
		String money;
		String extra;
	}

	ListView listView;
	ArrayList items;
	RankAdapter adapter;
	String fingerPrint;
	UserInfo user;
	TextView noDetailView;
	private TextView rankView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_master_main);
		findViews();
		loadData();
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.master_listview);
		rankView = (TextView) findViewById(R.id.tv_current_rank);
		noDetailView = (TextView) findViewById(R.id.income_no_detail_tv);
	}

	private void loadData() {
		setTitle(R.string.profit_money_master_text);
		// An existing list is kept, and the adapter is bound before any request, so getCount works
		// on an empty list.
		if (items == null) {
			items = new ArrayList();
		}
		adapter = new RankAdapter();
		listView.setAdapter(adapter);
		// Placeholder shown until a reply supplies real values.
		showRank("0.00", "0");
		user = AppState.getInstance(context).getAppData();
		if (user.isValid()) {
			requestRank();
		}
	}

	private void requestRank() {
		boolean hasConn = NetworkUtils.hasAnyConnection(this);
		NetworkUtils.fetchWithRetry(this, AppConfig.moneyMasterUrl, buildParams(),
				XmlDom.class, hasConn, false, new RankingCallback(this));
	}

	class RankViewHolder {
		public TextView orderView;
		public TextView nameView;
		public TextView moneyView;
	}

	class RankAdapter extends BaseAdapter {
		private RankAdapter() {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankViewHolder holder;
			RankItem item = (RankItem) items.get(position);
			if (convertView == null) {
				convertView = View
						.inflate(context, R.layout.master_list_item, null);
				holder = new RankViewHolder();
				holder.orderView = (TextView) convertView
						.findViewById(R.id.tv_order);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.tv_money);
				convertView.setTag(holder);
			} else {
				holder = (RankViewHolder) convertView.getTag();
			}
			holder.moneyView.setText(item.money);
			holder.nameView.setText(item.userName);
			// The rank is the 1-based list position, so items must already be in rank order.
			holder.orderView.setText((position + 1) + "");
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!items.isEmpty()) {
			items.clear();
			items = null;
		}
	}

	/**
	 * money and num fill the resource format in that order; setRankText then relies on underscores
	 * in the formatted result to find the part to enlarge.
	 */
	void showRank(String money, String num) {
		String rank_text = String.format(getResources().getString(
				R.string.money_master_rank), money, num);
		setRankText(rankView, rank_text);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissProgress();
	}

	/**
	 * The span starts where the first underscore was and ends at text.length() minus 2, measured
	 * on the underscore-free string. That end equals the stripped length when the text holds
	 * exactly two underscores; e.g. "Rank_3_th" becomes "Rank3th" and the span covers positions 4
	 * to 7, "3th".
	 */
	private void setRankText(TextView rank, String text) {
		String[] arr = text.split("_");
		
		final int realTextSize = activity.getResources().getDimensionPixelSize(
				R.dimen.master_num_text_size);
		String amount = text.replace("_", "");
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(amount);
		spBuilder.setSpan(
				new AbsoluteSizeSpan(
						realTextSize), arr[0].length(), text.length() - 2,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		rank.setText(spBuilder);
	}

	/**
	 * The signature is stored in the fingerPrint field as well as sent. Both entries derive from
	 * user.userId.
	 */
	public Map buildParams() {
		String userName = user.userId;
		fingerPrint = UserInfo.signWithSalt(userName);
		Map params = new HashMap();
		params.put("UserName", userName);
		params.put("FingerPrint", UserInfo.signWithSalt(userName));
		Log.d("MoneyMasterActivity", "UserName:" + userName); 
		return params;
	}
}
