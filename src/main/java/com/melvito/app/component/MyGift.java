/*
 * Screen listing the user's gifts, each with an amount, name, validity time and state, in a
 * pull-to-refresh list that MyGiftRefreshListener drives. loadGifts posts the user id and its
 * salted signature through fetchWithExpire with MyGiftLoadCallback. parseGifts rebuilds the gifts
 * list, one map per Gift element, and GiftAdapter renders from that list. Each row is restyled on
 * every bind from its State and Validity. Only a gift in state "0" whose validity lies in the
 * future gets an AdoptGiftClickListener on its state label.
 */
package com.melvito.app.component;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.app.data.UserInfo;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGift extends BaseTitleBar {
	PullToRefreshListView listView;
	GiftAdapter adapter;
	private TextView emptyView;
	/**
	 * One Map per gift keyed ID, Money, Name, Validity and State; parseGifts rewrites it in place
	 * and GiftAdapter reads it by position.
	 */
	private List gifts = new ArrayList();
	AppState accountManager;
	/**
	 * Default-locale formatter; it drops trailing zeros, e.g. "20.00" parsed as a float prints as
	 * "20".
	 */
	NumberFormat moneyFormat = NumberFormat.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygift);
		setTitle(R.string.myGift);
		accountManager = AppState.getInstance(this);
		findViews();
		loadGifts();
	}

	final void loadGifts() {
		Map params = new HashMap();
		params.put("FingerPrint", UserInfo.signWithSalt(accountManager
				.getAppData().getUserId()));
		params.put("UserName", accountManager.getAppData().getUserId());
		NetworkUtils.fetchWithExpire(this,
				"http://app-server.example/api/MyGift.aspx", params,
				XmlDom.class, -1L, new MyGiftLoadCallback(this));
	}

	public void parseGifts(XmlDom dom) {
		// Previous gifts are cleared first so a refresh replaces rows rather than appending; a
		// reply with no Gift elements leaves the list empty.
		List tags = dom.tags("Gift");
		if (gifts.size() > 0) {
			gifts.clear();
		}
		for (int i = 0; i < tags.size(); i++) {
			XmlDom _dom = (XmlDom) tags.get(i);
			Map gift = new HashMap();
			gift.put("ID", _dom.text("ID"));
			gift.put("Money", _dom.text("Money"));
			gift.put("Name", _dom.text("Name"));
			gift.put("Validity", _dom.text("Validity"));
			gift.put("State", _dom.text("State"));
			gifts.add(gift);
		}
	}

	private void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.gift_listView);
		listView.setOnRefreshListener(new MyGiftRefreshListener(this));
		emptyView = (TextView)findViewById(R.id.emptyView);
		emptyView.setText(R.string.mygift_tip);
		// With no gifts the list shows the mygift_tip text instead.
		listView.setEmptyView(emptyView);
	}

	public class GiftAdapter extends BaseAdapter {
		final MyGift gift = MyGift.this;

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyGift.this).inflate(
						R.layout.gift_item, null);
				holder = new ViewHolder();
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.gift_money);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.gift_name);
				holder.validityView = (TextView) convertView
						.findViewById(R.id.gift_validity);
				holder.stateView = (TextView) convertView
						.findViewById(R.id.gift_state);
				holder.background = (LinearLayout) convertView
						.findViewById(R.id.gift_bg);
				holder.markView = (TextView) convertView.findViewById(R.id.mark);
				holder.yuanView = (TextView) convertView
						.findViewById(R.id.yuan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Money arrives as a string, is parsed to a float and is reformatted, e.g. "5.50"
			// shows as "5.5".
			holder.moneyView.setText(moneyFormat.format(Float
					.parseFloat(((Map) gifts.get(position)).get("Money").toString())));
			holder.nameView.setText(((Map) gifts.get(position)).get("Name").toString());
			holder.validityView.setText(getString(R.string.validate)
					+ ((Map) gifts.get(position)).get("Validity").toString());
			// A recycled row keeps the last gift's grey, text and listener: each bind starts from
			// gift_item's own look.
			holder.background.setBackgroundColor(Color.parseColor("#FFF3E0"));
			holder.markView.setTextColor(Color.parseColor("#D84040"));
			holder.yuanView.setTextColor(Color.parseColor("#D84040"));
			holder.moneyView.setTextColor(Color.parseColor("#D84040"));
			holder.nameView.setTextColor(Color.parseColor("#333333"));
			holder.validityView.setTextColor(Color.parseColor("#999999"));
			holder.stateView.setTextColor(Color.parseColor("#D84040"));
			holder.stateView.setText(R.string.more_gift_adopt);
			holder.stateView.setOnClickListener(null);
			// State "1" switches to the grey gift background and grey amount and state text, then
			// to the adopted label below.
			if (((Map) gifts.get(position)).get("State").toString().equals("1")) {
				holder.background.setBackgroundResource(R.drawable.bg_gift_do);
				holder.markView.setTextColor(Color.parseColor("#878787"));
				holder.yuanView.setTextColor(Color.parseColor("#878787"));
				holder.moneyView.setTextColor(Color.parseColor("#878787"));
				holder.stateView.setTextColor(Color.parseColor("#878787"));
			}

			if (((Map) gifts.get(position)).get("State").toString().equals("1")) {
				holder.stateView.setText(R.string.adopted);
			}
			final String giftId = ((Map) gifts.get(position)).get("ID").toString();
			
			long nowTime = System.currentTimeMillis();
			// Validity must parse in this pattern, four-digit year first with slashes, then
			// 24-hour time with seconds.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = null;
			try {
				date = format.parse(((Map) gifts.get(position)).get("Validity").toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Runs after the state checks, so a gift that has run out gets the grey look and the
			// over-date label even if it is also adopted.
			if(date.getTime() < System.currentTimeMillis()) {
				holder.background.setBackgroundResource(R.drawable.bg_gift_do);
				holder.markView.setTextColor(Color.parseColor("#878787"));
				holder.yuanView.setTextColor(Color.parseColor("#878787"));
				holder.moneyView.setTextColor(Color.parseColor("#878787"));
				holder.stateView.setTextColor(Color.parseColor("#878787"));
				holder.stateView.setText(R.string.over_date);
			}
			
			// Only state "0" with a future validity gets a listener; the earlier
			// setOnClickListener(null) keeps recycled rows that fail this test from staying
			// clickable.
			if (((Map) gifts.get(position)).get("State").equals("0") && date.getTime() > System.currentTimeMillis()) {
				holder.stateView.setOnClickListener(new AdoptGiftClickListener(this, giftId, holder));
			}
			return convertView;
		}

		class ViewHolder {
			TextView moneyView;
			TextView nameView;
			TextView validityView;
			TextView stateView;
			TextView markView;
			TextView yuanView;
			LinearLayout background;
		}

	}

}
