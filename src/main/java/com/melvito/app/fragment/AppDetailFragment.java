/*
 * Shows the details of one recommended app held in adInfo, which setAdInfo must supply before the
 * view is created. onViewCreated calls initViews, which copies the sort code, title and package
 * name out of adInfo, collects up to three non-blank preview image URLs for a horizontal grid,
 * wires the refresh, expand and toggle listeners, and starts loadDetail. loadDetail fetches the
 * detail XML through AQuery, using a URL from the nested RecommendApi helper. bindDetail fills in
 * the title, the download and size line, the memos, the reward total and the icon, then reveals
 * the content. RecommendApi also builds list URLs and turns App tags into AppData, and
 * AppListFragment relies on it.
 */
package com.melvito.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.AppData;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.lib.twowayview.TwoWayGridView;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class AppDetailFragment extends BaseFragment {
	
	private TwoWayGridView imageGrid;
	private DetailImageAdapter imageAdapter;
	ExpandableTextView summaryView;
	ExpandableTextView descriptionView;
	private PullToRefreshScrollView scrollView;
	private View contentView;
	
	/**
	 * Read by initViews, bindDetail and the image adapter; bindDetail dereferences it without a
	 * check, so it must be set before that runs.
	 */
	public AdInfo adInfo;
	/**
	 * sortCode, appName and packageName feed the detail URL; initViews takes them from adInfo. Any
	 * of them that is null is left out of the query.
	 */
	private String sortCode;
	private String packageName;
	private String appName;
	
	public void setAdInfo(AdInfo e){
		this.adInfo = e;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.mm_recom_f_detail, null);
		
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
		contentView = rootView.findViewById(R.id.content);
		summaryView = (ExpandableTextView) rootView.findViewById(R.id.tj_2);
		descriptionView = (ExpandableTextView) rootView.findViewById(R.id.tl_2);
		imageGrid = (TwoWayGridView) rootView.findViewById(R.id.ov);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}
	
	private void initViews() {
		
		ArrayList imageUrls = new ArrayList();
		// With no adInfo the three URL fields stay null, so the detail URL carries no query and
		// the grid stays empty.
		if (adInfo != null) {
			sortCode = adInfo.getSortCode();
			appName = adInfo.getTitle();
			packageName = adInfo.getPackageName();
			if (!StringUtils.isBlank(adInfo.getPreviewFile1())) {
				imageUrls.add(adInfo.getPreviewFile1());
			}
			if (!StringUtils.isBlank(adInfo.getPreviewFile2())) {
				imageUrls.add(adInfo.getPreviewFile2());
			}
			if (!StringUtils.isBlank(adInfo.getPreviewFile3())) {
				imageUrls.add(adInfo.getPreviewFile3());
			}
		}

		// The adapter keeps this list and nothing later adds to it, so notifyDataSetChanged in
		// bindDetail only redraws these same images.
		imageAdapter = new DetailImageAdapter(imageUrls);
		imageGrid.setAdapter(imageAdapter);
		
		scrollView.setOnRefreshListener(new AppDetailRefreshListener(this));
		((AQuery)aq.id(R.id.jview)).clicked(new AppDetailSummaryToggleListener(this));
		descriptionView.setOnExpandListener(new AppDetailDescriptionExpandListener(this));
		summaryView.setOnExpandListener(new AppDetailSummaryExpandListener(this));
		((AQuery)aq.id(R.id.lview)).clicked(new AppDetailDescriptionToggleListener(this));
		
		// The first load after the view exists may take a cached reply.
		loadDetail(true, true);
	}
	
	/**
	 * The URL is rebuilt from the fields initViews set, so a call made before initViews sends no
	 * parameters.
	 */
	public void loadDetail(boolean useCache, boolean onTop) {
		AQuery q = aq.progress(R.id.progress);
		AjaxCallback cb = new AppDetailLoadCallback(this, onTop);
		
		String url = RecommendApi.buildDetailUrl(sortCode, appName, packageName);
		
		q.ajax(url, XmlDom.class, useCache ? 0 : -1, cb);
	}
	
	/**
	 * When onTop is true the header label is stamped, otherwise the footer's, and then
	 * onRefreshComplete ends the pull.
	 */
	void updateLastUpdated(Boolean onTop) {
		String refreshTime = DateUtils.formatDateTime(appContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		if (onTop) {
			scrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + refreshTime);
		} else {
			scrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + refreshTime);
		}

		scrollView.onRefreshComplete();
	}
	
	final void bindDetail() {
		((AQuery)aq.id(R.id.mi_0)).text(adInfo.getTitle());
		String textD = null;
		int downloads = adInfo.getDownloadNum();
		// Integer division truncates: a fileSize of 1,500,000 bytes gives 1464 KB.
		int sizeKb = adInfo.getFileSize()/1024;
		
		//下载数大于1w; 文件大小大于1M
		if(downloads>10000 && sizeKb >1000){
			// downloads/10000.0 is in units of ten thousand and sizeKb/1024.0 is in MB. formatCount
			// cuts both to one decimal.
			textD = String.format(getActivity().getString(R.string.download_num_three),formatCount(String.valueOf(downloads/10000.0)), formatCount(String.valueOf(sizeKb/1024.0)));
		//下载数大于1w; 文件大小小于1M
		}else if(downloads>10000 && sizeKb <1000){
			// In this branch the size is shown as whole KB and the count in ten-thousands; for
			// example, 25000 downloads and 800 KB pass 2.5 and 800 to the format.
			textD = String.format(getActivity().getString(R.string.download_num_two), formatCount(String.valueOf(downloads/10000.0)), sizeKb);
		//下载数小于1w; 文件大小大于1M
		}else if(downloads<10000 && sizeKb >1000){
			// Downloads stay a raw integer while the size goes to MB: 1464 KB gives 1464/1024.0 =
			// 1.4296875, which is cut to "1.4".
			textD = String.format(getActivity().getString(R.string.download_num_four), downloads, formatCount(String.valueOf(sizeKb/1024.0)));
		//其余情况
		}else{
			// Also taken when downloads is exactly 10000 or sizeKb is exactly 1000, because every
			// earlier test is strict.
			textD = String.format(getActivity().getString(R.string.download_num_one), downloads, sizeKb);
		}
		((AQuery)aq.id(R.id.mi_1)).text(textD);
		((AQuery)aq.id(R.id.tj_2)).text(adInfo.getMemo());
		((AQuery)aq.id(R.id.tl_2)).text(adInfo.getAwardMemo());
		((AQuery)aq.id(R.id.ri_0)).text(SystemUtils.formatTwoDecimals(adInfo.getFirstRunMoney()+adInfo.getSecondRunMoney()+adInfo.getInstallMoney()+""));
		// The reward-description block is hidden when the award memo is null or empty.
		if(TextUtils.isEmpty(adInfo.getAwardMemo())){
			((AQuery)aq.id(R.id.jlsm)).gone();
		} else {
			((AQuery)aq.id(R.id.jlsm)).visible();
		}
		// The icon is loaded at the list-item icon size, with a default drawable as the fallback.
		int iconSize = resources.getDimensionPixelSize(R.dimen.recom_app_item_icon_size);
		((AQuery)aq.id(R.id.icon)).image(adInfo.getIconUrl(), false, true, iconSize, R.drawable.bg_comm_default_icon);
		
		imageAdapter.notifyDataSetChanged();
		
		if (contentView.getVisibility() != View.VISIBLE) {
			contentView.setVisibility(View.VISIBLE);
		}
	}
	
	// Keeps one digit after the decimal point
	public String formatCount(String s) {
		// Truncates rather than rounds: "12.345" becomes "12.3", and "5." is padded to "5.0".
		if(s.indexOf(".") != -1) {
			int position = s.indexOf(".");  
			
			String intPartWithDot = s.substring(0,position + 1);
			// Removing the integer part and the dot leaves only the digits after the point; for
			// example, "2.5" leaves "5".
			String decimals = s.replace(intPartWithDot, "");
			if (decimals.length() < 1) {
				decimals += "0";
			}
			
			String intPart = s.substring(0,position);
			String firstDecimal = decimals.substring(0, 1);
			s = intPart + "." + firstDecimal;  
		} else if(s == "1") {
			s = "10";
		}
		
		return s;
	}

	/**
	 * Grid adapter over the preview image URLs; it reports no items while adInfo is null, even if
	 * the list has entries.
	 */
	public class DetailImageAdapter extends BaseAdapter {

		private ArrayList imageUrls = null;
		int imageWidth;

		private class ImageHolder {
			ImageView imageView;
			ProgressBar progressBar;
		}

		public DetailImageAdapter(ArrayList imageUrls) {
			this.imageUrls = imageUrls;
			imageWidth = resources.getDimensionPixelSize(R.dimen.recom_detail_img_width);
		}

		@Override
		public int getCount() {
			return (adInfo != null && imageUrls != null) ? imageUrls.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (adInfo != null && imageUrls != null) ? imageUrls.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// Reuses a recycled view when one is given; a new view gets an ImageHolder in its tag
			// so later calls skip the lookups.
			if (view == null) {

				view = (ViewGroup) inflater.inflate(R.layout.mm_recom_f_detail_item, null);

				ImageHolder imageHolder = new ImageHolder();
				imageHolder.imageView = (ImageView) view.findViewById(R.id.ov_img);
				imageHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(imageHolder);
			}

			AQuery aq = new AQuery(view);
			ImageHolder imageHolder = (ImageHolder) view.getTag();

			String item = (String) imageUrls.get(position);
			// The image is cached on file but not in memory and downsampled to imageWidth. The
			// default icon is shown on failure, and the holder's progress bar is shown while
			// loading.
			aq.id(imageHolder.imageView).progress(imageHolder.progressBar).image(item, false, true, imageWidth, R.drawable.bg_comm_default_icon);

			return view;
		}

	}

	/**
	 * Static URL and parsing helpers for the recommend-app API, shared with AppListFragment.
	 */
	public static class RecommendApi {
		/**
		 * A null sort or key and a negative pageSize or page are left out; buildListUrl(null,
		 * null, 9, 0) gives GetRecommendAppsList.aspx?pagesize=9&page=0.
		 */
		public static String buildListUrl(String sort, String key, int pageSize, int page) {
			ArrayList params = new ArrayList();
			if (sort != null) {
				params.add("sort=" + StringUtils.urlEncode(sort));
			}
			if (key != null) {
				params.add("key=" + StringUtils.urlEncode(key));
			}
			if (pageSize >= 0) {
				params.add("pagesize=" + pageSize);
			}
			if (page >= 0) {
				params.add("page=" + page);
			}

			return buildUrl("http://api.example/api/GetRecommendAppsList.aspx", params);
		}
		
		/**
		 * Each null argument is dropped, so three nulls yield the bare detail endpoint.
		 */
		public static String buildDetailUrl(String sort, String app, String pkg) {
			ArrayList params = new ArrayList();
			if (sort != null) {
				params.add("sort=" + StringUtils.urlEncode(sort));
			}
			if (app != null) {
				params.add("app=" + StringUtils.urlEncode(app));
			}
			if (pkg != null) {
				params.add("package=" + StringUtils.urlEncode(pkg));
			}

			return buildUrl("http://api.example/api/GetRecommendAppDetail.aspx", params);
		}
		
		/**
		 * Joins the same way as ActualProductFragment.buildUrl: '?' before the first parameter and
		 * '&' before each later one.
		 */
		public static String buildUrl(String api, ArrayList params) {
			StringBuffer sb = new StringBuffer();
			int i, l = params.size();
			sb.append(api);
			for (i = 0; i < l; i++) {
				if (i == 0) {
					sb.append("?" + params.get(i));
				} else {
					sb.append("&" + params.get(i));
				}
			}
			return sb.toString();
		}
		
		/**
		 * A limit of -1 means every App tag is read.
		 */
		public static void parseApps(XmlDom xml, ArrayList apps, String sort) {
			parseApps(xml, apps, sort, -1);
		}
		
		/**
		 * Empties apps first, then adds one AppData per App tag. Only a positive limit below the
		 * tag count caps the read: with 12 tags, a limit of 5 reads 5, while a limit of 0 or 20
		 * reads all 12.
		 */
		public static void parseApps(XmlDom xml, ArrayList apps, String sort, int limitedCount) {
			
			List tags = xml.tags("App");
			apps.clear();
			int i = 0, count = tags.size();
			int length = (limitedCount > 0 && limitedCount < count) ? limitedCount : count;
			for(i = 0; i < length; i++){
				XmlDom item = (XmlDom)tags.get(i);
				AppData e = new AppData();
				e.packageName = item.text("packagename");
				e.className = item.text("classname");
				e.title = item.text("title");
				e.tips = item.text("tips");
				e.corns = item.text("corns");
				e.fileSize = item.text("filesize");
				e.downUrl = item.text("downurl");
				e.iconUrl = item.text("iconurl");
				e.formattedDownCount = item.text("formateddowncount");
				e.version = item.text("version");
				// A null sort leaves e.sort unset.
				if (sort != null) {
					e.sort = sort;
				}
				apps.add(e);
			}
		}
	}
	
}
