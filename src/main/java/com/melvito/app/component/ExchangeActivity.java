/*
 * Lists the user's exchange records in a pull-to-refresh list. On every resume it asks for page 0
 * with ten rows, then setupList builds the adapter and refresh listener over the shared items
 * list. ExchangeDataCallback hands replies to handleChangeList along with the fingerprint that was
 * sent. refreshList builds a GET URL for an AQuery ajax call handled by ExchangeAjaxCallback, and
 * onChangeListLoaded and finishRefresh work on that reply. Both paths parse the XML with
 * XmlGoodsParser, and fillItems copies the ProfileInfo results into maps.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.list.ExchangeAdapter;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.ProfileInfo;
import com.melvito.app.data.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeActivity extends BaseTitleBar {
    PullToRefreshListView listView;
	private ExchangeAdapter adapter;
	List items=new ArrayList();
	TextView noDataView;
	private int loadingMode=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.virtual_product);
        listView=(PullToRefreshListView) findViewById(R.id.product_listView);
        noDataView=(TextView) findViewById(R.id.no_data_exchange);
        noDataView.setText(getString(R.string.no_exchange_data));
    }


	/**
	 * Called from onResume, so each resume makes a new adapter over the same items list.
	 */
	private void setupList() {
		adapter = new ExchangeAdapter(this,items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new ExchangeRefreshListener(this));
	}

	public void refreshList(boolean pullUp, boolean init) {
		UserInfo userInfo = AppState.getInstance(this).getAppData();
		// request the exchange list from the server
        final String userName = userInfo.getUserId();
		String fingerPrint = UserInfo.signWithSalt(userName);
		ArrayList params = new ArrayList();
		if (userName != null)
            params.add("UserName=" + StringUtils.urlEncode(userName));
		// The page is always 0. For example, with 20 rows loaded, a pull-up asks for PageSize 30.
		params.add("CurrentPage=" + 0);
		// A pull-up (not init) asks for the next ten as well: the reply replaces the list.
		params.add("PageSize=" + (init ? 10 : items.size() + 10));
		if (fingerPrint != null)
			params.add("FingerPrint=" + StringUtils.urlEncode(fingerPrint));
		String url = buildUrl("http://api.example/api/GetChangeList.aspx", params);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ExchangeAjaxCallback cback = new ExchangeAjaxCallback(this, init);
		AQuery aqy = aq.progress(R.id.progress);
		// A pull-up passes 0 as the ajax expire argument, and other calls pass -1.
		int mode = pullUp ? 0 : -1;
		aqy.ajax(url, XmlDom.class, mode, cback);
	}

	/**
	 * Stamps the current date and time on the header when pullDown is true and on the footer
	 * otherwise. It then ends the refresh animation.
	 */
	void finishRefresh(Boolean pullDown) {
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		if (pullDown) {
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					resources.getString(R.string.comm_last_update) + "\uff1a" + label);
		} else {
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
					resources.getString(R.string.comm_last_update) + "\uff1a" + label);
		}
		listView.onRefreshComplete();
	}

	/**
	 * Returns false unless the status is HTTP 200 and xml is not null. A pull-down clears items
	 * first. The XML is serialised back to UTF-8 bytes for XmlGoodsParser. A parse error is
	 * printed and the method still returns true.
	 */
	public boolean onChangeListLoaded(String url, XmlDom xml, AjaxStatus status,
			boolean pullDown) {
		// handle the result
		if (!(status.getCode() == HttpURLConnection.HTTP_OK && xml != null)) {
			return false;
		}
		if (pullDown)
			items.clear();
		try {
			String xmlString = xml.toString();
		     ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
         fillItems(new XmlGoodsParser().parseChanges((xmlInputStream)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Puts "?" before the first parameter and "&" before the rest, so [A=1, B=2] gives
	 * base?A=1&B=2 and an empty list returns the base URL. Values are added as given, which is why
	 * refreshList encodes them first.
	 */
	public String buildUrl(String baseUrl, ArrayList params) {
		StringBuffer urlWithParams = new StringBuffer();
		urlWithParams.append(baseUrl);
		for (int i = 0; i < params.size(); i++) {
			final String param = (String) params.get(i);
			if (i == 0) {
				urlWithParams.append("?" + param);
			} else {
				urlWithParams.append("&" + param);
			}
		}
		return urlWithParams.toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo=AppState.getInstance(this).getAppData();
		String userName=userInfo.getUserId();
		requestChangeList(this, userName, 0, 10);
		setupList();
	}
	private void requestChangeList(final Activity context, final String userName, final int currentPage, final int pageSize) {
		final String fingerPrint= UserInfo.signWithSalt(userName);
		Map params = new HashMap();
		params.put("UserName", userName);
		params.put("CurrentPage", currentPage);
		params.put("FingerPrint", fingerPrint);
		params.put("PageSize", pageSize);
		NetworkUtils.fetchWithExpire(context,
				"http://api.example/api/GetChangeList.aspx",
				params, XmlDom.class,loadingMode, new ExchangeDataCallback(this,fingerPrint));
	}
	/**
	 * Parses only when the reply's FingerPrint equals the one sent. An empty parse result leaves
	 * items unchanged. The method returns false on every path.
	 */
	boolean handleChangeList(String fingerPrint, XmlDom xml, String url ) {
		String responsePrint=xml.text("FingerPrint");

		if (!TextUtils.isEmpty(responsePrint) && responsePrint.equals(fingerPrint)) {
			try {
				String xmlString = xml.toString();
		     ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
		         List<ProfileInfo> items = new XmlGoodsParser().parseChanges((xmlInputStream));
		         if(items!=null&&items.size()>0){
		         	fillItems(items);
		         }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Clears the list only when new beans arrive. Each bean becomes a map keyed name, icon,
	 * status, price, time and prompt, and the adapter is then told that the data changed.
	 */
	private void fillItems(List beans) {
		if(beans!=null&&beans.size()>0){
			items.clear();
		}
		for(int i=0;i<beans.size();i++){
			HashMap cell=new HashMap();
			cell.put("name", ( (ProfileInfo)beans.get(i)).getName());
			cell.put("icon", ((ProfileInfo)beans.get(i)).getPreviewFile());
			cell.put("status",((ProfileInfo)beans.get(i)).getIsSuccess());
			cell.put("price",((ProfileInfo)beans.get(i)).getPrice());
			cell.put("time",((ProfileInfo)beans.get(i)).getChargeTime());
			cell.put("prompt",((ProfileInfo)beans.get(i)).getPrompt());
			items.add(cell);
		}
		adapter.notifyDataSetChanged();
	}
}
