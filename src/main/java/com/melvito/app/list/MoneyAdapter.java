/*
 * Binds AdInfo offers to item_money rows: title, download count, total reward, icon and an action
 * button labelled by the ad. A row click goes to MoneyItemClickListener, which opens the detail
 * screen. A button click goes to MoneyDownloadClickListener, whose DownloadCallback can call
 * startDownload after a successful request.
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
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.widget.Downloader;

import java.util.ArrayList;

public class MoneyAdapter extends BaseAdapter {

    /**
     * Package-private so both click listeners can read the clicked element and the context.
     */
    ArrayList items;
    Context context;
    private AQuery query;
    private int imageSize;
    private LayoutInflater layoutInflater;

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public MoneyAdapter(Context context, ArrayList items) {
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
            view = layoutInflater.inflate(R.layout.item_money, null);
            holder.nameView = (TextView) view.findViewById(R.id.item_ad_name);
            holder.countView = (TextView) view.findViewById(R.id.item_ad_count);
            holder.priceView = (TextView) view.findViewById(R.id.item_ad_price);
            holder.iconView = (ImageView) view.findViewById(R.id.item_ad_icon);
            holder.downloadButton = (TextView) view.findViewById(R.id.download_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AdInfo adInfo = (AdInfo) items.get(position);
        if (adInfo != null) {
            holder.countView.setText(context.getResources().getString(R.string.download_count) + adInfo.getDownloadNum());
            query.id(holder.nameView).text(adInfo.getTitle());

            // When the three amounts are numeric, Java adds them before appending the empty
            // string. For example, 0.5 + 1 + 0.3 becomes "1.8", which formatTwoDecimals then
            // formats.
            String price = SystemUtils.formatTwoDecimals(adInfo.getInstallMoney() + adInfo.getSecondRunMoney() + adInfo.getFirstRunMoney() + "");
            query.id(holder.priceView).text(price + context.getString(R.string.profit_rmb));
            query.id(holder.iconView).image(adInfo.getIconUrl(), false, true, imageSize, R.drawable.bg_comm_default_icon);
        }

        // A fresh listener on every bind keeps a recycled view tied to its current position.
        view.setOnClickListener(new MoneyItemClickListener(this, position));

        // The label comes from getButtonText. The click listener compares this same text against
        // string resources to choose download, install or run.
        final String buttonText = adInfo.getButtonText();
        holder.downloadButton.setText(buttonText);

        // The listener captures the label, ad, position and holder as they are at this bind.
        holder.downloadButton.setOnClickListener(new MoneyDownloadClickListener(this, buttonText, adInfo, position, holder));
        return view;

    }

    /**
     * Called from DownloadCallback after the request succeeds. It hands the context, ad and row
     * button to a new Downloader, which this adapter does not keep.
     */
    public void startDownload(Context ctx, AdInfo adInfo, int i, TextView download) {
        new Downloader(ctx, adInfo, download);
    }

    /**
     * downloadButton is package-private so DownloadCallback can pass it to startDownload.
     */
    class ViewHolder {
        private TextView nameView;
        public TextView countView;
        private ImageView iconView;
        TextView downloadButton;
        private TextView priceView;
    }
}
