/*
 * Binds AdInfo items to income rows: title, icon, and a tip and amount chosen by the item's
 * status. Each bind attaches a DetailClickListener, which reads items and context directly from
 * this adapter to open the detail screen. setItems swaps the list and triggers a redraw.
 */
package com.melvito.app.list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.SystemUtils;

import java.util.ArrayList;

public class IncomeAdapter extends BaseAdapter {

    /**
     * Package-private so DetailClickListener can read the clicked element; getView casts each
     * element to AdInfo.
     */
    ArrayList items;
    Context context;
    private AQuery query;
    private int imageSize;
    private LayoutInflater layoutInflater;

    /**
     * Replaces the backing list and notifies observers so visible rows rebind; later clicks read
     * from the new list.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public IncomeAdapter(Context context, ArrayList items) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
        query = new AQuery(this.context);
        imageSize = 118;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_income_money, null);
            holder.nameView = (TextView) view.findViewById(R.id.income_ad_name);
            holder.priceView = (TextView) view.findViewById(R.id.income_ad_price);
            holder.tipView = (TextView) view.findViewById(R.id.income_ad_tip);
            holder.iconView = (ImageView) view.findViewById(R.id.income_ad_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null element skips all binding, so a recycled row keeps the texts and icon of the row
        // it last showed.
        AdInfo adInfo = (AdInfo) items.get(position);
        if (adInfo != null) {
            // The value from getStatus picks the amount shown: "1" uses getFirstRunMoney and "2"
            // uses getSecondRunMoney.
            String status = adInfo.getStatus();
            Html.fromHtml(context.getString(R.string.ad_income_one_tips));
            // A null status throws NullPointerException here. Statuses "1" and "2" show the same
            // tip text and differ only in the amount.
            if (status.equals("1")) {
                holder.tipView.setText(Html.fromHtml(context.getString(R.string.ad_income_one_tips)));
                // The amount becomes text by concatenation before formatTwoDecimals, then gets a
                // leading "+" and the currency suffix.
                holder.priceView.setText("+" + SystemUtils.formatTwoDecimals(adInfo.getFirstRunMoney() + "") + context.getString(R.string.profit_rmb));
            } else if (status.equals("2")) {
                holder.tipView.setText(Html.fromHtml(context.getString(R.string.ad_income_one_tips)));
                holder.priceView.setText("+" + SystemUtils.formatTwoDecimals(adInfo.getSecondRunMoney() + "") + context.getString(R.string.profit_rmb));
            } else {
                // Other statuses clear both texts so a recycled row does not keep an earlier
                // amount.
                holder.tipView.setText("");
                holder.priceView.setText("");
            }

            query.id(holder.nameView).text(adInfo.getTitle());
            // Icons here always use AQuery's file cache, with memory cache off and the default
            // drawable as fallback.
            query.id(holder.iconView).image(adInfo.getIconUrl(), false, true, imageSize, R.drawable.bg_comm_default_icon);
        }
        // A new listener is set on every bind, so a recycled view opens the item at its current
        // position.
        view.setOnClickListener(new DetailClickListener(this, position));
        return view;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView priceView;
        private TextView tipView;
        private ImageView iconView;
    }
}
