/*
 * Shows rechargeable goods in a pull-to-refresh list. Each resume starts two page-0 loads of size
 * 10. The first is a NetworkUtils fetch whose reply is used only if it echoes the signed
 * fingerprint. The second comes from setupList, which installs a fresh adapter and listeners and
 * loads through AQuery. Both paths parse with XmlGoodsParser and rebuild dataList through
 * updateAdapterData.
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualProductFragment extends BaseFragment {
    PullToRefreshListView listView;
    /**
     * Holds the row maps; the adapter reads this same list, so it is cleared and refilled in
     * place, never replaced.
     */
    List dataList = new ArrayList();
    private GoodsAdapter adapter;
    private TextView noDataView;
    private int expireTime = -1;
	/**
	 * The refresh listener sets this from connectivity; setupList passes it to both the adapter
	 * and the first load.
	 */
	boolean useCache = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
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
     * Runs on every resume, so each time a new adapter and new listeners replace the old ones and
     * a fresh load starts.
     */
    private void setupList() {
    	adapter = new GoodsAdapter(getActivity(),dataList,useCache);
    	listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VirtualProductItemClickListener(this));
		listView.setOnRefreshListener(new VirtualProductRefreshListener(this));
		loadGoodsList(useCache, true);
    }
    
    /**
     * Requests page 0 of size 10, signed with a fingerprint over the sort code, through AQuery
     * with the progress view shown.
     */
    public void loadGoodsList(boolean isCache, final boolean fromStart) {
		String FingerPrint = UserInfo.signWithSalt("RechargeableGoods");
		String url = null;
		ArrayList list = new ArrayList();
		if ("RechargeableGoods" != null) {
			list.add("SortCode=" + StringUtils.urlEncode("RechargeableGoods"));
		}
		list.add("CurrentPage=" + "0");
		list.add("PageSize=" + "10");
		if (FingerPrint != null) {
			list.add("FingerPrint=" + StringUtils.urlEncode(FingerPrint));
		}
		// For example, the result is the endpoint followed by
		// ?SortCode=RechargeableGoods&CurrentPage=0&PageSize=10&FingerPrint=<encoded signature>.
		url = buildUrl("http://goods.example/api/GetGoodsList.aspx", list);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Maps the flag to AQuery's expire argument: 0 when cached content may be used, -1 to
		// force a fresh fetch.
		int cache = isCache ? 0 : -1;
		AjaxCallback cb = new VirtualProductAjaxCallback(this, fromStart);
    	aq.progress(R.id.progress).ajax(url, XmlDom.class, cache, cb);
}
    
	/**
	 * Stamps the abbreviated current date and time on the header when isPullDown is true and on
	 * the footer otherwise, then ends the refresh.
	 */
	void updateLastUpdatedLabel(Boolean isPullDown) {
		final String text = DateUtils.formatDateTime(appContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		if (isPullDown) {
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					resources.getString(R.string.comm_last_update) + "：" + text);
		} else {
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
					resources.getString(R.string.comm_last_update) + "：" + text);
		}
		listView.onRefreshComplete();
	}
	
	/**
	 * Returns true for HTTP 200 with a non-null document, even when the parse then fails or yields
	 * nothing. Any other case returns false without touching the list.
	 */
	public boolean handleResponse(String url, XmlDom xml, AjaxStatus status, final boolean fromStart) {
		if (status.getCode() == 200 && xml != null) {
			// A load from the start empties the list and notifies the adapter first, so stale rows
			// go away even if the new data fails to parse.
			if (fromStart) {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}

			try {
				String xmls = xml.toString();
				InputStream inStream = new ByteArrayInputStream(xmls.getBytes("UTF-8"));
				XmlGoodsParser parser = new XmlGoodsParser();
				List result = parser.parseGoods(inStream);
				if(result.size() > 0) {
					updateAdapterData(result);
					noDataView.setVisibility(View.GONE);
				} else {
					noDataView.setText(getString(R.string.no_exchange_data_text));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		return false;
	}
	
	/**
	 * Joins head and parameters: the first gets ? and the rest get &. For example, head h with
	 * [A=1, B=2] gives h?A=1&B=2, and an empty list returns head unchanged. Values go in as given,
	 * so callers encode them.
	 */
	public String buildUrl(String head, ArrayList list) {
		StringBuffer params = new StringBuffer();
		params.append(head);
		for (int i = 0; i < list.size(); i++) {
			String tmp = (String) list.get(i);
			if (i == 0) {
				params.append("?" + tmp);
			} else {
				params.append("&" + tmp);
			}
		}
		return params.toString();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
	    // Two loads start here, and both can rewrite dataList. When both succeed, the rows of
	    // whichever finishes later remain.
	    requestGoodsList(getActivity(), "RechargeableGoods", 0, 10, new VirtualProductLoadListener(this));
	    setupList();
    }

    public enum ProductError {
        NETWORK_ERROR, DATA_NULL, NO_NETWORK, ID_ERROR, UNKNOW_ERROR
    }
    
    public interface LoadListener extends NetworkUtils.ResponseListener {
        void onError(ProductError error);
    }
	
    private void requestGoodsList(Activity context, final String sortCode , int mCurrentPage, int mPageSize, final LoadListener listener) {
		final String FingerPrint = UserInfo.signWithSalt(sortCode);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SortCode", sortCode);
		params.put("CurrentPage", mCurrentPage);
		params.put("FingerPrint", FingerPrint);
		params.put("PageSize", mPageSize);
		NetworkUtils.fetchWithExpire(context, "http://goods.example/api/GetGoodsList.aspx", params, XmlDom.class, expireTime,
				new VirtualProductRequestCallback(this, listener, FingerPrint));
	}

	/**
	 * Fills the list only when the response carries the expected finger print.
	 */
	final boolean handleFingerPrintResponse(String FingerPrint, XmlDom xml, String url) {
		// A FingerPrint element that is missing or empty, or that differs from the signature sent,
		// leaves the list and the empty-state view untouched.
		String sFingerPrint = xml.text("FingerPrint");
		if (!(TextUtils.isEmpty(sFingerPrint)) && sFingerPrint.equals(FingerPrint)) {
			try {
				String xmls = xml.toString();
				InputStream inStream = new ByteArrayInputStream(xmls.getBytes("UTF-8"));
				XmlGoodsParser parser = new XmlGoodsParser();
				List result = parser.parseGoods(inStream);
				if(result.size() > 0) {
					updateAdapterData(result);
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
     * Drops the previous rows, then turns each ProfileInfo into a map keyed id, name, icon,
     * remain, price, count, addtime and detail. The click listener reads id, detail and price.
     */
    private void updateAdapterData(List list) {
    	dataList.clear();
    	for(int i = 0;i< list.size();i++){
			Map<String,String> product = new HashMap<String,String>();
			product.put("id", ((ProfileInfo)list.get(i)).getId());
			product.put("name", ((ProfileInfo)list.get(i)).getName());
			product.put("icon", ((ProfileInfo)list.get(i)).getPreviewFile());
			product.put("remain", ((ProfileInfo)list.get(i)).getRemainNum());
			product.put("price", ((ProfileInfo)list.get(i)).getPrice());
			product.put("count", ((ProfileInfo)list.get(i)).getChargeCount());
			product.put("addtime", ((ProfileInfo)list.get(i)).getValidTime());
			product.put("detail", ((ProfileInfo)list.get(i)).getType());
			dataList.add(product);
		} 
    	adapter.notifyDataSetChanged();
    }

}
