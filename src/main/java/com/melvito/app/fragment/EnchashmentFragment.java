/*
 * Shows the goods list for the withdraw sort code in a pull-to-refresh list backed by
 * GoodsAdapter. onResume sends a fingerprinted request through NetworkUtils and then builds the
 * adapter and listeners, while loadGoodsList sends the same query as a URL through AQuery. Both
 * response paths parse the XML with XmlGoodsParser and pass ProfileInfo items to populateList,
 * which rewrites the shared dataList in place and notifies the adapter; when nothing is parsed,
 * emptyView is shown instead. updateRefreshTime stamps the pulled header or footer and ends the
 * refresh.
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnchashmentFragment extends BaseFragment {

    private TextView emptyView;
    private PullToRefreshListView listView;
    private GoodsAdapter adapter;
    /**
     * Shared by reference with GoodsAdapter through initListView, so it is cleared and refilled in
     * place rather than reassigned; each entry is a Map built by populateList.
     */
    List dataList = new ArrayList();

	/**
	 * Passed to the GoodsAdapter constructor; nothing in this class changes it.
	 */
	boolean isEnchashment = true;
	/** Set by EnchashmentRefreshListener: true when offline, passed as the cache flag of loadGoodsList. */
	boolean useCache;

    /**
     * Base of both requests: a URL prefix in loadGoodsList and the endpoint given to
     * NetworkUtils.fetchWithExpire in requestGoodsList.
     */
    private static final String LOAD_GOODS_LIST_URL  = "https://service.example/api/GetGoodsList.aspx";

	/**
	 * Shared by loadGoodsList and requestGoodsList, so both paths ask for the same page 0 of 10
	 * items under this sort code.
	 */
	private static final String SORT_CODE = "Withdraw";
	private static final int CURRENT_PAGE = 0;
	private static final int PAGE_SIZE = 10;
	
	/**
	 * Passed as the expire argument of NetworkUtils.fetchWithExpire and never changed here.
	 */
	private int expireTime = -1;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root of the layout.
		View view = inflater.inflate(R.layout.virtual_product, null);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.product_listView);
		emptyView = (TextView) view.findViewById(R.id.no_data_exchange);
		
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates a fresh adapter and listeners on every onResume. The adapter must exist before any
     * response reaches populateList or handleGoodsResponse, because both call notifyDataSetChanged
     * on it.
     */
    private void initListView() {
        adapter = new GoodsAdapter(getActivity(), dataList, isEnchashment);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new EnchashmentItemClickListener(this));
        listView.setOnRefreshListener(new EnchashmentRefreshListener(this));
    }

    /**
     * Requests page 0 with 10 items, signed over the sort code only. useCache changes only
     * the third ajax argument; the progress view is attached either way.
     */
    public void loadGoodsList(boolean useCache, boolean isRefresh) {
        String fingerPrint = UserInfo.signWithSalt(SORT_CODE); // 签名
        String url;
        ArrayList list = new ArrayList();
        if (SORT_CODE != null) {
            list.add("SortCode=" + StringUtils.urlEncode(SORT_CODE));
        }
        list.add("CurrentPage=" + CURRENT_PAGE);
        list.add("PageSize=" + PAGE_SIZE);
        // A null signature leaves FingerPrint out of the query; otherwise string concatenation
        // would send the literal text null.
        if (fingerPrint != null) {
            list.add("FingerPrint=" + StringUtils.urlEncode(fingerPrint));
        }
        // With the constants this yields
        // LOAD_GOODS_LIST_URL?SortCode=Withdraw&CurrentPage=0&PageSize=10&FingerPrint=<encoded
        // signature>.
        url = buildUrl(LOAD_GOODS_LIST_URL, list);
        // BOTH allows pulling from the top and from the bottom, so updateRefreshTime has to handle
        // either end.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        AjaxCallback callback = new EnchashmentLoadCallback(this, isRefresh);
        AQuery aQuery = aq.progress(R.id.progress);
        aQuery.ajax(url, XmlDom.class, useCache ? 0 : -1, callback);
	}

    /**
     * pullFromStart picks the header proxy (true, false) or the footer proxy (false, true). The
     * label is comm_last_update, a full-width colon, and the current date and time with
     * abbreviated names. onRefreshComplete then ends the refreshing state at either end.
     */
    void updateRefreshTime(Boolean pullFromStart) {
        CharSequence format = DateUtils.formatDateTime(appContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (pullFromStart) {
            listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + format);
        } else {
            listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(resources.getString(R.string.comm_last_update) + "：" + format);
        }
        listView.onRefreshComplete();
    }

	public boolean handleGoodsResponse(String url, XmlDom result,
			AjaxStatus status, boolean isRefresh) {
		boolean success = false;
		// Any status other than 200 returns false and leaves the list and emptyView untouched; a
		// 200 with a null result also returns false.
		if(status.getCode() != 200) {
			return success;
		}
		if (result != null) {
			success = true;
			// On refresh the rows are cleared and redrawn before parsing, so a parse that throws
			// leaves the list empty. Without refresh, populateList still replaces the rows rather
			// than appending.
			if (isRefresh) {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			// The DOM is serialized back to a UTF-8 string and reparsed by XmlGoodsParser. An
			// exception is only printed, and the method still returns true.
			try {
				InputStream is = new ByteArrayInputStream(result.toString().getBytes("UTF-8"));
				XmlGoodsParser parser = new XmlGoodsParser();
				List infos = parser.parseGoods(is);
				if (infos.size() > 0) {
					populateList(infos);
					emptyView.setVisibility(View.GONE);
				}
				else{
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(getString(R.string.no_exchange_data_text));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
    
    /**
     * Joins already-encoded name=value strings, giving the first a ? and the rest an &. Example:
     * base U with [a=1, b=2] gives U?a=1&b=2, and an empty list returns U unchanged. No encoding
     * happens here, which is why loadGoodsList encodes values first.
     */
    public String buildUrl(String url, ArrayList params)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        for(int i = 0; i < params.size(); i++)
            if(i == 0)
                sb.append((new StringBuilder("?")).append((String)params.get(i)).toString());
            else
                sb.append((new StringBuilder("&")).append((String)params.get(i)).toString());
        return sb.toString();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume sends a new request for page 0 and then builds a new adapter, so returning
        // to the tab reloads the list.
        requestGoodsList(getActivity(), SORT_CODE, CURRENT_PAGE, PAGE_SIZE, new EnchashmentLoadListener(this));
        initListView();
    }

    /**
     * Sends raw, unencoded parameters as a map instead of a query string. The fingerprint is also
     * passed to EnchashmentRequestCallback together with loadCallback.
     */
    private void requestGoodsList(Activity activity, String sortCode, int currentPage, int pageSize, EnchashmentFragment.LoadCallback loadCallback) {
        String fingerPrint = UserInfo.signWithSalt(sortCode); // 签名
        Map map = new HashMap();
        map.put("SortCode", sortCode);
        map.put("CurrentPage", currentPage);
        map.put("FingerPrint", fingerPrint);
        map.put("PageSize", pageSize);
        NetworkUtils.fetchWithExpire(activity, LOAD_GOODS_LIST_URL, map, XmlDom.class, expireTime,
                new EnchashmentRequestCallback(this, loadCallback, fingerPrint));
    }

    /**
     * Accepts the XML only when its FingerPrint element is non-empty and equal to the sortCode
     * argument, then parses and fills the list the same way as handleGoodsResponse. It returns
     * false in every case, whether or not the response was accepted.
     */
    final boolean handleFingerPrintResponse(String sortCode, XmlDom xml, String url){
        String fingerPrint = xml.text("FingerPrint");
        boolean validRequest = !TextUtils.isEmpty(fingerPrint) && fingerPrint.equals(sortCode);
        if (validRequest) {
            try {
                InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
                XmlGoodsParser parser = new XmlGoodsParser();
                List datas = parser.parseGoods(is);
                if (datas.size() > 0) {
                    populateList(datas);
                    emptyView.setVisibility(View.GONE);
                }
                else{
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.no_exchange_data_text));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }
	
    /**
     * Replaces all rows and redraws. Each ProfileInfo maps onto fixed keys whose getters do not
     * match their names (previewFile to "icon", validTime to "addtime", type to "detail"), so keep
     * the pairing as written.
     */
    private void populateList(List datas) {
        // datas must hold only ProfileInfo items; otherwise the cast throws ClassCastException
        // partway through, with dataList already cleared.
        dataList.clear();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", ((ProfileInfo) datas.get(i)).getId());
            map.put("name", ((ProfileInfo) datas.get(i)).getName());
            map.put("icon", ((ProfileInfo) datas.get(i)).getPreviewFile());
            map.put("remain", ((ProfileInfo) datas.get(i)).getRemainNum());
            map.put("price", ((ProfileInfo) datas.get(i)).getPrice());
            map.put("count", ((ProfileInfo) datas.get(i)).getChargeCount());
            map.put("addtime", ((ProfileInfo) datas.get(i)).getValidTime());
            map.put("detail", ((ProfileInfo) datas.get(i)).getType());
            dataList.add(map);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Error kinds passed to LoadCallback.onError.
     */
    public static enum ErrorCode {
        NETWORK_ERROR,
        DATA_NULL,
        NO_NETWORK,
        ID_ERROR,
        UNKNOW_ERROR;

        private ErrorCode() {
        }
    }

    /**
     * Adds onError to NetworkUtils.ResponseListener, so a loader passed to requestGoodsList can
     * also be told the ErrorCode of a failed load.
     */
    public static interface LoadCallback extends NetworkUtils.ResponseListener {
        public abstract void onError(ErrorCode error);
    }
}
