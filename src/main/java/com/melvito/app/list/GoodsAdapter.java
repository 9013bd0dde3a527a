/*
 * Binds a list of Map rows to item_goods views, showing name, price, add time, stock and an icon
 * loaded through AQuery. getView inflates a row only when no recycled view is given. It stores a
 * ViewHolder in the view's tag, so later binds reuse the looked-up children.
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

/**
 * 商品列表
 */
public class GoodsAdapter extends BaseAdapter {

    /**
     * Raw list whose elements getView casts to Map; any other element type throws
     * ClassCastException.
     */
    private List items;
    private Context context;
    private AQuery query;
    /**
     * Target width handed to AQuery when loading icons; the constructor fixes it at 118.
     */
    private int imageSize;
    private LayoutInflater layoutInflater;
    /**
     * Passed to AQuery as its file-cache flag, so icons are cached on file only when the caller
     * asks.
     */
    private boolean fileCache = false;

    public GoodsAdapter(Context context, List items, boolean fileCache) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
        query = new AQuery(this.context);
        imageSize = 118;
        this.fileCache = fileCache;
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh row inflates the layout and runs findViewById; a recycled row reuses the
        // holder from its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_goods, null);
            holder.nameView = (TextView) view.findViewById(R.id.item_goods_name);
            holder.priceView = (TextView) view.findViewById(R.id.item_goods_price);
            holder.stockView = (TextView) view.findViewById(R.id.item_goods_stock);
            holder.iconView = (ImageView) view.findViewById(R.id.item_goods_pics);
            holder.addTimeView = (TextView) view.findViewById(R.id.item_goods_add_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Map map = (Map) items.get(position);
        if (map != null) {

            String min = (String) map.get("addtime");
            // addTime stays null when the map has no addtime entry, and that null is passed to the
            // format call.
            String addTime = null;
            if (min != null) {
                // Keeps the text up to the second colon: "12:30:45" splits to ["12","30","45"],
                // giving "12:30". A value with no colon throws ArrayIndexOutOfBoundsException at
                // arr[1].
                String[] arr = min.split(":");
                addTime = arr[0] + ":" + arr[1];
            }
            query.id(holder.nameView).text((String) map.get("name"));

            query.id(holder.priceView).text(String.format(context.getString(R.string.example_price),
                            SystemUtils.formatTwoDecimals((String) map.get("price")))
            );

            query.id(holder.addTimeView).text(
                    String.format(context.getString(R.string.product_add_time), addTime)
            );

            // The stock label is followed by the sold template, filled with remain first and count
            // second.
            query.id(holder.stockView).text(
                    context.getString(R.string.example_stock_name) +
                            String.format(
                                    context.getString(R.string.example_sold),
                                    map.get("remain"),
                                    map.get("count")
                            )
            );

            // AQuery loads the icon with memory cache off, file cache per fileCache, and imageSize
            // as width. It shows the default drawable as the fallback.
            query.id(holder.iconView).image((String) map.get("icon"), false, fileCache, imageSize, R.drawable.bg_comm_default_icon);
        }

        return view;
    }

    /**
     * Holds one row's child views so rebinding skips the view lookups.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView priceView;
        private TextView stockView;
        private ImageView iconView;
        private TextView addTimeView;

    }
}
