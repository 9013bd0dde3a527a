/*
 * Shows exchange records as rows, each record a Map with name, price, time, status and icon
 * entries. A click on a row's status label goes to ExchangeClickListener. Rows are reused through
 * a view holder, and the status view's background is reset on every bind.
 */
package com.melvito.app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.framework.util.SystemUtils;

import java.util.List;
import java.util.Map;

public class ExchangeAdapter extends BaseAdapter
{
	/**
	 * Caches the child views of one inflated row so that recycled rows skip findViewById.
	 */
	class ExchangeViewHolder
	{
		private TextView nameView;

		private TextView priceView;

		private TextView stockView;

		private TextView statusView;

		private ImageView picsView;
	}

	private AQuery query;

	private LayoutInflater inflater;

	Context context;

	private List items;

	public ExchangeAdapter(Context context, List listData)
	{
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		items = listData;
		this.context = context;
		query = new AQuery(this.context);
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		Map map;
		ExchangeViewHolder holder;
		if (view == null)
		{
			holder = new ExchangeViewHolder();
			view = inflater.inflate(R.layout.item_exchange, null);
			holder.nameView = ((TextView) view.findViewById(R.id.item_exchange_name));
			holder.priceView = ((TextView) view.findViewById(R.id.item_exchange_price));
			holder.stockView = ((TextView) view.findViewById(R.id.item_exchange_stock));
			holder.statusView = ((TextView) view.findViewById(R.id.item_exchange_status));
			holder.picsView = ((ImageView) view.findViewById(R.id.item_exchange_pics));
			view.setTag(holder);
		}
		else
		{
			holder = (ExchangeViewHolder) view.getTag();
		}

		// Each element must be a Map with String values. A missing status entry makes the equals
		// calls below throw NullPointerException.
		map = (Map) items.get(position);

		query.id(holder.nameView).text((String) map.get("name"));
		// The price string is formatted to two decimals and inserted into the example_price format
		// string.
		query.id(holder.priceView).text(
				String.format(context.getString(R.string.example_price),
						SystemUtils.formatTwoDecimals((String) map.get("price"))));
		// stockView shows the example_exchange_time label followed by the record's time.
		query.id(holder.stockView).text(
				(new StringBuilder(String.valueOf(context.getString(R.string.example_exchange_time)))).append(
						(String) map.get("time")).toString());
		String status = context.getString(R.string.example_exchange_status);
		// Clears any button background a recycled row kept from a status 0 record before the
		// status is chosen.
		query.id(holder.statusView).background(0);
		// Status 0 shows the exchanging text on a button background, and 2 shows the fail text.
		// Any other value keeps the default status text.
		if (map.get("status").equals("0"))
		{
			status = context.getString(R.string.example_exchanging_status);
			query.id(holder.statusView).background(R.drawable.comm_bg_btn);
		}
		else if (map.get("status").equals("2"))
		{
			status = context.getString(R.string.comm_fail);
		}
		query.id(holder.statusView).text(status);
		holder.statusView.setOnClickListener(new ExchangeClickListener(this, map));

		// Icons load with both memory and file cache off, at target width 140, with the default
		// icon as fallback.
		query.id(holder.picsView).image((String) map.get("icon"), false, false, 140, R.drawable.bg_comm_default_icon);

		return view;
	}

}
