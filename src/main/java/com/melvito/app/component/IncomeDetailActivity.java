/*
 * Shows the user's earnings: a header with current and total income, a four-cell grid of income
 * categories, and a list of individual earning records. onCreate binds the views, attaches both
 * adapters and fills the headers with 0.00. Only for a valid session user does it request the
 * earnings list, signed with the user name. The reply goes to IncomeDataCallback, and uiHandler
 * holds IncomeDetailHandler. Both receive this activity and can reach its package-visible fields,
 * such as incomeAmounts, incomeDetails and the header views. The adapters read those fields
 * directly, so new data appears once the adapters are notified.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.EarnInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IncomeDetailActivity extends BaseTitleBar {
	// 收益方式的标签
	private int[] incomeWayLabels = { R.string.income_way_1, R.string.income_way_2, R.string.income_way_3,
			R.string.income_way_4 };
	/**
	 * One entry per grid cell, indexed by the same position as incomeWayLabels. The entries start
	 * empty, so the grid shows bare labels until they are filled.
	 */
	String[] incomeAmounts = { "", "", "", "" };
	/**
	 * Holds EarnInfo items, because ListAdapter casts every element to EarnInfo.
	 */
	ArrayList incomeDetails;
	GridAdapter gridAdapter;
	ListAdapter listAdapter;

	private GridView gridView;
	ListView listView;
	TextView currentIncomeView;
	TextView totalIncomeView;
	String fingerPrint;
	private UserInfo userInfo;
	TextView noDetailView;
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread.
	 */
	private Handler uiHandler = new IncomeDetailHandler(IncomeDetailActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_detail_main);
		bindViews();
		setupContent();
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.detail_gridView);
		listView = (ListView) findViewById(R.id.income_detail_listview);
		currentIncomeView = (TextView) findViewById(R.id.tv_current_income);
		totalIncomeView = (TextView) findViewById(R.id.tv_total_income);
		noDetailView = (TextView) findViewById(R.id.income_no_detail_tv);
	}

	/**
	 * 内容设置
	 */
	private void setupContent() {
		setTitle(R.string.profit_detail_text);
		// The list is created only on first setup, so a list assigned earlier is kept.
		if (incomeDetails == null) {
			incomeDetails = new ArrayList();
		}

		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);

		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);

		userInfo = AppState.getInstance(context).getAppData();
		// 设置当前默认值
		setIncomeText(currentIncomeView, "0.00", activity.getResources().getString(R.string.income_current));
		setIncomeText(totalIncomeView, "0.00", activity.getResources().getString(R.string.profit_total));

		// For an invalid user no request is made, which leaves the zero headers and an empty list.
		if (userInfo.isValid()) {
			fetchIncome();
		}
	}

	private void fetchIncome() {
		// 有网络
		boolean hasNetwork = NetworkUtils.hasAnyConnection(this);
		// The loading indicator is shown before the request, and onBackPressed dismisses it if the
		// user leaves early.
		showLoading();

		NetworkUtils.fetchWithRetry(this, AppConfig.earnListUrl, buildParams(), XmlDom.class, hasNetwork, false,
				new IncomeDataCallback(IncomeDetailActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!incomeDetails.isEmpty()) {
			incomeDetails.clear();
			incomeDetails = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissProgress();
	}

	/**
	 * Builds two lines: the unit plus the amount at the number size, then the label at the font
	 * size. With a unit "Y", result "0.00" and label "Total", the text is "Y0.00\nTotal". The
	 * first span covers 0 to 5, the newline at index 5 gets no span, and the second span covers 6
	 * to 11.
	 */
	void setIncomeText(TextView tv, String result, String income) {
		String amountText = getResources().getString(R.string.profit_rmb_unit) + result;
		String fullString = amountText + "\n" + income;
		int numberTextSize = activity.getResources().getDimensionPixelSize(R.dimen.income_num_text_size);
		int fontTextSize = activity.getResources().getDimensionPixelSize(R.dimen.income_font_text_size);
		SpannableStringBuilder style = new SpannableStringBuilder(amountText + "\n" + income);
		style.setSpan(new AbsoluteSizeSpan(numberTextSize), 0, amountText.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(fontTextSize), amountText.length() + 1, fullString.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		tv.setText(style);
	}

	/**
	 * 生成请求参数
	 */
	public Map buildParams() {
		String userName = userInfo.userId;
		// The signature is also kept in fingerPrint, and the map gets the same salted value,
		// computed again.
		fingerPrint = UserInfo.signWithSalt(userName);
		Map map = new HashMap();
		map.put("UserName", userName);
		map.put("FingerPrint", UserInfo.signWithSalt(userName));
		return map;
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The cell count comes from the labels, so the grid always has four cells whatever
			// data arrives.
			return incomeWayLabels.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Both texts are set on every call, so a recycled cell never shows another position's
			// values.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.income_grid_item, null);
			}

			TextView tv_money_size = (TextView) convertView.findViewById(R.id.tv_money_size);
			TextView tv_way = (TextView) convertView.findViewById(R.id.tv_way);
			tv_money_size.setText(incomeAmounts[position]);
			tv_way.setText(incomeWayLabels[position]);
			return convertView;
		}

	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return incomeDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return incomeDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The row data is cast to EarnInfo; any other type in incomeDetails fails here.
			EarnInfo detailInfo = (EarnInfo) incomeDetails.get(position);
			ListItemHolder holder;
			// The three lookups run once per inflated row and are cached in the tag for reuse.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.income_list_item, null);
				holder = new ListItemHolder();

				holder.taskContentView = (TextView) convertView.findViewById(R.id.task_content);
				holder.completeTimeView = (TextView) convertView.findViewById(R.id.complete_time);
				holder.incomeMoneyView = (TextView) convertView.findViewById(R.id.income_money);

				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}

			holder.incomeMoneyView.setText(detailInfo.getEarnMoney());
			holder.completeTimeView.setText(detailInfo.getEarnTime());
			holder.taskContentView.setText(detailInfo.getMemo());

			return convertView;
		}
	}

	class ListItemHolder {
		public TextView taskContentView;
		public TextView completeTimeView;
		public TextView incomeMoneyView;
	}

}
