/*
 * Shows a pull-to-refresh list of income entries fetched from a remote XML service for the stored
 * user. On each resume the adapter is built once and then a page is requested. The request carries
 * a fingerprint signed from the user id, and the response goes through
 * IncomePendingRequestCallback to parseAds, which accepts entries only when the server returns
 * that same fingerprint. Parsed entries are appended to adList, which is also the list the adapter
 * shows, and updateEmptyView toggles the no-data text from the result.
 */
package com.melvito.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.list.IncomeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomePendingActiveFragment extends BaseFragment {

	PullToRefreshListView listView;
	/**
	 * Sent as PageIndex by buildParams; it starts at 0 and nothing in this class changes it.
	 */
	int pageIndex = 0;
	/**
	 * Backing list shared by parseAds and the adapter; parseAds only appends to it, so entries
	 * from earlier loads remain.
	 */
	public ArrayList adList = new ArrayList();
	private int pageSize = 10;
	private View rootView;

	private IncomeAdapter adapter;
	private Context context;
	TextView noDataView;

	public IncomePendingActiveFragment() {
	}

	/**
	 * The context given here is used for AppState lookups, the adapter and network calls;
	 * onCreateView falls back to the host activity only when it is null.
	 */
	public IncomePendingActiveFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With the no-argument constructor (a restored page) context starts null, so the host is used.
		if (context == null) {
			context = getActivity();
		}
		// The inflated view is cached across view recreation; on reuse it is detached from its
		// previous parent first, because a View that already has a parent cannot be returned for
		// another container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.make_more_money, null);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.money_listView);
			noDataView = (TextView) rootView.findViewById(R.id.no_data_exchange);
			noDataView.setVisibility(View.GONE);
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// initAdapter is guarded and runs once, while loadData runs on every resume, so returning
		// to the page always issues a fresh request.
		initAdapter();
		loadData();
	}

	private void initAdapter() {
		if (adapter == null) {
			adapter = new IncomeAdapter(context, adList);
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(new IncomePendingRefreshListener(this));
		}
	}

	/**
	 * Nothing is requested when the stored user is not valid, and the list keeps what it already
	 * held. The fingerprint is computed once and passed both into the request parameters and to
	 * the callback, so the response can be checked against the value actually sent.
	 */
	final void loadData() {
		UserInfo userInfo = AppState.getInstance(context).getAppData();
		if (userInfo.isValid()) {
			final String fingerPrint = UserInfo.signWithSalt(userInfo.userId);
			final String url = "https://service.example/API/GetAPPIncommeList.aspx";
			NetworkUtils.fetchWithRetry(context, url, buildParams(pageSize, fingerPrint), XmlDom.class, true,
					true, new IncomePendingRequestCallback(this, fingerPrint));
		}
	}

	/**
	 * Builds an AdInfo from each Ad element, but only when the response FingerPrint is non-empty
	 * and equals the one sent; otherwise nothing is added. Either way it returns adList itself,
	 * holding earlier entries plus any new ones. Missing text fields become empty strings and
	 * missing numbers become zero through the StringUtils helpers.
	 */
	ArrayList parseAds(XmlDom dom, String fingerPrint) {
		String serverFingerPrint = dom.text("FingerPrint");
		if (!TextUtils.isEmpty(serverFingerPrint)
				&& !TextUtils.isEmpty(fingerPrint)
				&& serverFingerPrint.equals(fingerPrint)) {
			List<XmlDom> xmlAds = dom.tags("Ad");
			for (XmlDom xmlAd : xmlAds) {
				AdInfo ad = new AdInfo();
				ad.setId(StringUtils.nullToEmpty(xmlAd.text("ID")));
				ad.setTitle(StringUtils.nullToEmpty(xmlAd.text("Name")));
				ad.setDownloadNum(StringUtils.parseIntOrZero(xmlAd
						.text("DownloadNum")));
				ad.setFileSize(StringUtils.parseIntOrZero(xmlAd.text("FileSize")));
				ad.setIconUrl(StringUtils.nullToEmpty(xmlAd
						.text("Iconurl")));
				ad.setPreviewFile(StringUtils.nullToEmpty(xmlAd
						.text("PreviewFile")));
				ad.setPreviewFile1(StringUtils.nullToEmpty(xmlAd
						.text("PreviewFile1")));
				ad.setPreviewFile2(StringUtils.nullToEmpty(xmlAd.text("PreviewFile2")));
				ad.setPreviewFile3(StringUtils.nullToEmpty(xmlAd.text("PreviewFile3")));
				ad.setRecommend(StringUtils.parseIntOrZero(xmlAd
						.text("IsRecommend")));
				ad.setInstallMoney(StringUtils.parseFloatOrZero(xmlAd
						.text("InstallMoney")));
				ad.setFirstRunMinutes(StringUtils.parseIntOrZero(xmlAd
						.text("FirstRunMinutes")));
				ad.setFirstRunMoney(StringUtils.parseFloatOrZero(xmlAd
						.text("FirstRunMoney")));
				ad.setSecondRunMoney(StringUtils.parseFloatOrZero(xmlAd
						.text("SecondRunMoney")));
				ad.setSecondRunDays(StringUtils.parseIntOrZero(xmlAd
						.text("SecondRunDays")));
				ad.setMemo(StringUtils.nullToEmpty(xmlAd.text("Memo")));
				ad.setBrief(StringUtils.nullToEmpty(xmlAd.text("Brief")));
				ad.setAwardMemo(StringUtils.nullToEmpty(xmlAd
						.text("AwardMemo")));
				ad.setSortCode(StringUtils.nullToEmpty(xmlAd
						.text("SortCode")));
				ad.setPackageName(StringUtils.nullToEmpty(xmlAd.text("PackageName")));
				ad.setUrl(StringUtils.nullToEmpty(xmlAd.text("Url")));
				ad.setPublishTime(StringUtils.nullToEmpty(xmlAd
						.text("PublishTime")));
				ad.setEnable(StringUtils.parseIntOrZero(xmlAd.text("Enable")));
				// SortCode picks the AdType; a code outside these six, or a missing SortCode tag,
				// leaves the type unset.
				if (ad.getSortCode().equals("AppInstallAd")) {
					ad.setType(AdInfo.AdType.app);
				} else if (ad.getSortCode().equals("WebAd")) {
					ad.setType(AdInfo.AdType.link);
				} else if (ad.getSortCode().equals("InviteAd")) {
					ad.setType(AdInfo.AdType.invite);
				} else if (ad.getSortCode().equals("Joke")) {
					ad.setType(AdInfo.AdType.joke);

				} else if (ad.getSortCode().equals("Game")) {
					ad.setType(AdInfo.AdType.game);

				} else if (ad.getSortCode().equals("Novel")) {
					ad.setType(AdInfo.AdType.novel);
				}
				// An entry is marked visible only when its first preview path ends in .avi or
				// .mp4; the test is case-sensitive, so "intro.mp4" sets it and "intro.MP4" does
				// not.
				if (!TextUtils.isEmpty(ad.getPreviewFile())) {
					String path = ad.getPreviewFile();
					if (path.endsWith(".avi") || path.endsWith(".mp4"))
						ad.setVisible(true);
				}
				ad.setStatus(StringUtils.nullToEmpty(xmlAd.text("Status")));
				// Each parsed entry starts in the unLoad state before it is added.
				ad.setLoadState(AdInfo.LoadState.unLoad);
				adList.add(ad);
			}
		}
		return adList;
	}

	/**
	 * A non-empty list hides the no-data text and pushes adList, not the argument, into the
	 * adapter; an empty list shows the text and leaves the adapter contents unchanged.
	 */
	void updateEmptyView(List list) {
		if (list.size() != 0 && list != null) {
			noDataView.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.setItems(adList);
			}
		} else {
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Request body: UserName from the stored user, PageIndex from the field, pagesize from the
	 * argument (10 when called from loadData), and the signed fingerprint.
	 */
	public Map buildParams(int size, String fingerPrint) {
		UserInfo userInfo = AppState.getInstance(context).getAppData();
		Map params = new HashMap();
		params.put("UserName", userInfo.userId);
		params.put("PageIndex", this.pageIndex);
		params.put("pagesize", size);
		params.put("FingerPrint", fingerPrint);
		return params;
	}
}
