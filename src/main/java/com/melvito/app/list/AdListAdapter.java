/*
 * Binds a list of AdInfo ads to rows that show the title, download count, combined reward and
 * icon, with click handlers on the row and on its button. getView reuses recycled rows through a
 * view holder. On every bind it attaches a new AdDetailClickListener to the row and a new
 * DownloadClickListener to the button. Both listeners read ads and context from this adapter, and
 * the download path comes back through InstallCallback to showTipDialog. selectedPosition is
 * static, so every instance shares it.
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

public class AdListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	/**
	 * getView casts each element to AdInfo. Replace the list through setAds so the list view is
	 * refreshed.
	 */
	ArrayList ads;

	Context context;

	private AQuery query;

	private int imageWidth;

	/**
	 * DownloadClickListener writes this with the position of the last row whose button was clicked
	 * for an enabled ad.
	 */
	public static int selectedPosition = 0;

	/**
	 * Created on the first showTipDialog call and reused afterwards.
	 */
	private Downloader tipDialog;

	class AdViewHolder
	{
		private TextView nameView;

		public TextView countView;

		private TextView priceView;

		private ImageView iconView;

		TextView downloadButton;
	}

	public AdListAdapter(Context context, ArrayList content)
	{
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		ads = content;
		this.context = context;
		query = new AQuery(this.context);
		// Target width passed to AQuery when each icon is loaded.
		imageWidth = 118;
	}

	public void setAds(ArrayList ads)
	{
		this.ads = ads;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return ads.size();
	}

	public Object getItem(int position)
	{
		return ads.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View view, ViewGroup viewGroup)
	{
		final AdViewHolder holder;

		final AdInfo info;
		// A null view means no recycled row is available, so one is inflated and its child views
		// are cached in a holder tag. Otherwise the holder stored on the recycled row is reused.
		if (view == null)
		{
			holder = new AdViewHolder();
			view = inflater.inflate(R.layout.item_money, null);
			holder.nameView = ((TextView) view.findViewById(R.id.item_ad_name));
			holder.countView = ((TextView) view.findViewById(R.id.item_ad_count));
			holder.priceView = ((TextView) view.findViewById(R.id.item_ad_price));
			holder.iconView = ((ImageView) view.findViewById(R.id.item_ad_icon));
			holder.downloadButton = ((TextView) view.findViewById(R.id.download_btn));
			view.setTag(holder);
		}
		else
		{
			holder = (AdViewHolder) view.getTag();
		}

		info = (AdInfo) ads.get(position);
		// The button label comes from getButtonText. DownloadClickListener compares this same string
		// to string resources to choose its action.
		String button = info.getButtonText();

		holder.countView.setText(new StringBuilder(String.valueOf(context.getResources().getString(R.string.download_count))).append(
				info.getDownloadNum()).toString());
		holder.downloadButton.setText(button);

		if (info != null)
		{
			query.id(holder.nameView).text(info.getTitle());
			// The install, second-run and first-run money values are joined with + and turned into
			// a string. formatTwoDecimals formats it, and the profit_rmb text is appended.
			String finalMoney = SystemUtils.formatTwoDecimals(new StringBuilder(String.valueOf(
					info.getInstallMoney() + info.getSecondRunMoney() + info.getFirstRunMoney())).toString());
			query.id(holder.priceView).text(
					new StringBuilder(String.valueOf(finalMoney)).append(context.getString(R.string.profit_rmb))
							.toString());
			// Icon address is taken from getIconUrl, with file cache on and memory cache off.
			query.id(holder.iconView).image(info.getIconUrl(), false, true, imageWidth,
					R.drawable.bg_comm_default_icon);
		}

		// Listeners are rebuilt on every bind, so a recycled row never keeps the position of the
		// item it showed before.
		view.setOnClickListener(new AdDetailClickListener(this, position));

		// Enable 1 means an apk exists. Otherwise the button reads "no apk", but its listener still
		// receives the original label.
		if (info.getEnable() == 1)
		{
			holder.downloadButton.setText(button);
		}
		else
		{
			holder.downloadButton.setText(context.getText(R.string.no_apk));
		}

		holder.downloadButton.setOnClickListener(new DownloadClickListener(this, info, button, position, holder));

		return view;

	}

	public void showTipDialog(Context context, AdInfo adInfo, TextView btn)
	{
		// The first call builds the Downloader with the button. Later calls reuse it through
		// checkNetworkAndDownload, each time with a new AdInfo built from the argument.
		if (tipDialog == null)
		{
			tipDialog = new Downloader(context, new AdInfo(adInfo), btn);
		}
		else
		{
			tipDialog.checkNetworkAndDownload(context, new AdInfo(adInfo), btn);
		}
	}

}
