/*
 * Shows a pull-to-refresh list of goods for the fixed sort code "EntityGoods". onResume starts a
 * request through NetworkUtils.fetchWithExpire and then builds the adapter over the shared
 * products list. onProductsResponse binds a reply only when the fingerprint echoed in it matches.
 * loadProducts and onProductsLoaded form a second path through AQuery. Both paths parse the XML
 * with XmlGoodsParser and pass the result to bindProducts, which rewrites products as maps and
 * notifies the adapter.
 */
package com.melvito.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.component.XmlGoodsParser;
import com.melvito.app.data.ProfileInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.list.GoodsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActualProductFragment extends BaseFragment {

	private TextView noDataView;
	PullToRefreshListView listView;
	private GoodsAdapter adapter;
	/**
	 * GoodsAdapter is handed this same list, so the list is changed in place and never replaced.
	 */
	List products = new ArrayList();
	private int expireTime = -1;
	/**
	 * Only setupViews uses this field; loadProducts has its own useCache parameter that shadows
	 * it.
	 */
	boolean useCache = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.virtual_product, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.product_listView);
		noDataView = (TextView) view.findViewById(R.id.no_data_exchange);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Runs on every onResume, so each resume puts a new adapter on the list.
	 */
	private void setupViews(){
		adapter = new GoodsAdapter(getActivity(), products, useCache);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new ActualProductItemClickListener(this));
		
		listView.setOnRefreshListener(new ActualProductRefreshListener(this));
		
	}
	
	/**
	 * Always asks for page 0 with ten items; onTop is handed to ActualProductAjaxCallback.
	 */
	public void loadProducts(boolean useCache, boolean onTop) {
		String sortCode = "EntityGoods";
		String fingerPrint = UserInfo.signWithSalt(sortCode);
		
		ArrayList params = new ArrayList();
		if (sortCode != null) {
			params.add("SortCode=" + StringUtils.urlEncode(sortCode));
		}
		params.add("CurrentPage=" + 0);
		params.add("PageSize=" + 10);
		
		if(fingerPrint!=null){
			params.add("FingerPrint=" + StringUtils.urlEncode(fingerPrint));
		}
	
		String url = buildUrl("http://api.example/api/GetGoodsList.aspx", params);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		AjaxCallback cb = new ActualProductAjaxCallback(this, onTop);
		AQuery q = aq.progress(R.id.progress);
		// useCache maps to an expiry of 0, which lets AQuery return a cached response of any age.
		// Otherwise it maps to -1, which always asks the server.
		q.ajax(url, XmlDom.class, useCache ? 0 : -1, cb);
	}
	
	/**
	 * When onTop is true the header's loading layout gets the label, otherwise the footer's does.
	 * The label is the localized prefix, a full-width colon and the current date and time, and
	 * onRefreshComplete then ends the pull.
	 */
	void updateLastUpdated(Boolean onTop) {
		String refreshTime = DateUtils.formatDateTime(appContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		if (onTop) {
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + refreshTime);
		} else {
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + refreshTime);
		}

		listView.onRefreshComplete();
	}
	
	public enum ProductError {
		NETWORK_ERROR,DATA_NULL,NO_NETWORK,ID_ERROR,UNKNOW_ERROR;
	}
	
	/**
	 * Returns true for status 200 with a body, even if parsing then throws; any other reply leaves
	 * the list untouched and returns false.
	 */
	public boolean onProductsLoaded(String url, XmlDom xml, AjaxStatus status, boolean onTop){
		boolean flag = false;
		if (status.getCode() == 200 && xml != null) {
			if(onTop){
				// Empties the list on screen before parsing starts; bindProducts clears it again
				// anyway.
				products.clear();
				adapter.notifyDataSetChanged();
			}
			
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(xml
						.toString().getBytes("UTF-8"));
				XmlGoodsParser xp = new XmlGoodsParser();
				List list = xp.parseGoods(in);
				// An empty result keeps the rows already in products and only shows the no-data
				// message.
				if(list.size()>0){
					bindProducts(list);
					noDataView.setVisibility(View.GONE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setText(getString(R.string.no_exchange_data_text));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Joins the parameters in list order, the first after '?' and the rest after '&'. For example,
	 * ["CurrentPage=0", "PageSize=10"] gives base?CurrentPage=0&PageSize=10, and an empty list
	 * returns the base as is.
	 */
	public String buildUrl(String url, ArrayList params) {
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		for (int i = 0; i < params.size(); i++) {
			if (i == 0) {
				sb.append("?" + params.get(i));
			}else{
				sb.append("&" + params.get(i));
			}
		}
		
		return sb.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		// bindProducts calls adapter.notifyDataSetChanged, so the adapter from setupViews must
		// exist before any reply is bound.
		requestProducts(getActivity(), "EntityGoods", 0, 10, new ActualProductLoadListener(this));
		setupViews();
	}

	public static interface ProductCallback extends NetworkUtils.ResponseListener {
		public void onError(ProductError errorId);
	}
	
	/**
	 * Unlike loadProducts, the values go into a map unencoded and the page comes from the caller;
	 * the fingerprint is also handed to ActualProductResultHandler as well as sent.
	 */
	private void requestProducts(Activity activity, String sortCode, int index, int count, final ProductCallback callback) {
		
		String fingerPrint = UserInfo.signWithSalt(sortCode);
		
		Map params = new HashMap();
		params.put("SortCode", sortCode);
		params.put("CurrentPage", index);
		params.put("FingerPrint", fingerPrint);
		params.put("PageSize", count);
		
		NetworkUtils.fetchWithExpire(activity
				, "http://api.example/api/GetGoodsList.aspx"
				, params
				, XmlDom.class
				, expireTime
				, new ActualProductResultHandler(this, callback, fingerPrint));
	}
	
	// Binds the response only when its fingerprint matches the one that was requested
	final boolean onProductsResponse(String fingerPrint, XmlDom xml, String absoluteUrl) {
		// An absent, empty or different FingerPrint in the reply binds nothing and leaves the list
		// as it was.
		String xmlFP = xml.text("FingerPrint");
		if (!TextUtils.isEmpty(xmlFP) && xmlFP.equals(fingerPrint)) {
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
				XmlGoodsParser xp = new XmlGoodsParser();
				List list = xp.parseGoods(in);
				if(list.size()>0){
					bindProducts(list);
					noDataView.setVisibility(View.GONE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setText(getString(R.string.no_exchange_data_text));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Replaces the contents of the field products, which the parameter shadows here, with one map
	 * per ProfileInfo; addtime holds getValidTime and detail holds getType. Each element must be a
	 * ProfileInfo or the cast throws.
	 */
	private void bindProducts(List products) {
		this.products.clear();
		for(int i = 0; i < products.size(); i++){
			HashMap map = new HashMap();
			map.put("id", ((ProfileInfo) products.get(i)).getId());
			map.put("name", ((ProfileInfo) products.get(i)).getName());
			map.put("icon", ((ProfileInfo) products.get(i)).getPreviewFile());
			map.put("remain", ((ProfileInfo) products.get(i)).getRemainNum());
			map.put("price", ((ProfileInfo) products.get(i)).getPrice());
			map.put("count", ((ProfileInfo) products.get(i)).getChargeCount());
			map.put("addtime", ((ProfileInfo) products.get(i)).getValidTime());
			map.put("detail", ((ProfileInfo) products.get(i)).getType());
			this.products.add(map);
		}
		this.adapter.notifyDataSetChanged();
	}
	
	
	

}
