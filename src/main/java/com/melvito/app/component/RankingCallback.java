/*
 * Response listener for the earnings-ranking request. It shows a progress message on start and
 * dismisses it on finish. On error it logs the failure, shows a toast and replaces the list with
 * the empty view. On success, the response is used only when its FingerPrint matches
 * owner.fingerPrint. Then the Rank entries rebuild owner.items, and the user's own total and rank
 * are computed and passed to showRank.
 */
package com.melvito.app.component;

import android.util.Log;
import android.view.View;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.ToastUtils;

import java.util.List;

/**
 * The Class RankingCallback.
 */
class RankingCallback implements NetworkUtils.ResponseListener {

    /** The owner. */
    final MoneyMasterActivity owner;

    /**
     * Instantiates a new ranking callback.
     * 
     * @param activity
     *            the activity
     */
    RankingCallback(MoneyMasterActivity activity) {
        this.owner = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onSuccess
     * (java.lang.Object, java.lang.String)
     */
    @Override
    public void onSuccess(Object object, String url) {
        onRankingResponse((XmlDom) object, url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onFinish(
     * java.lang.String)
     */
    @Override
    public void onFinish(String url) {
        owner.dismissProgress();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onStart(java
     * .lang.String)
     */
    @Override
    public void onStart(String url) {
        owner.showProgressResource(R.string.master_get_ranking);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
        // The log tag is the activity's name rather than this class's name.
        Log.d("MoneyMasterActivity", "onFail--- NetworkFialEnum：" + errorType + "   message:" + message + "   url:" + url);
        ToastUtils.showLong(R.string.get_data_fail);
        owner.noDetailView.setVisibility(View.VISIBLE);
        owner.listView.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    public void onRankingResponse(XmlDom dom, String url) {
        // A response with a different or missing FingerPrint is ignored, and the list and rank
        // display stay as they were.
        if (owner.fingerPrint.equals(dom.text("FingerPrint"))) {
            populateRanking(dom);
            updateMyRank(dom);
        }
    }

    private void populateRanking(XmlDom dom) {

        // Old items are cleared first, so an empty ranking leaves owner.items empty, and the
        // adapter is not notified on that path.
        if (owner.items != null && owner.items.size() != 0) {
            owner.items.clear();
        }
        List<XmlDom> ranks = dom.tags("Rank");
        if (ranks == null || ranks.size() == 0) {
            owner.noDetailView.setVisibility(View.VISIBLE);
            owner.listView.setVisibility(View.GONE);
            return;
        }
        owner.noDetailView.setVisibility(View.GONE);
        owner.listView.setVisibility(View.VISIBLE);
        int index = 0;
        MoneyMasterActivity.RankItem item;
        for (; index < ranks.size(); index++) {
            XmlDom rank = ranks.get(index);
            item = owner.new RankItem();
            // extra holds the 1-based position as text; for example, index 0 becomes "1" and index
            // 2 becomes "3".
            item.extra = index + 1 + "";
            // TotalEarn is formatted to two decimals and the currency suffix is appended.
            item.money = SystemUtils.formatTwoDecimals(rank.text("TotalEarn")) + owner.getResources().getString(R.string.profit_rmb);
            item.userName = rank.text("UserName");
            owner.items.add(item);
        }
        owner.adapter.notifyDataSetChanged();
    }

    private void updateMyRank(XmlDom dom) {
        // The defaults "0.00" and "0" are used when the response has no TotalEarn or Order
        // element.
        String total = "0.00";
        if (dom.text("TotalEarn") != null) {
            total = SystemUtils.formatTwoDecimals(dom.text("TotalEarn"));
        }
        String rank = "0";
        if (dom.text("Order") != null) {
            rank = dom.text("Order");
        }
        // If the user's id appears among the ranked names, that list position replaces Order; for
        // example, a match at index 2 gives rank "3".
        for (int i = 0; i < owner.items.size(); i++) {
            MoneyMasterActivity.RankItem item = (MoneyMasterActivity.RankItem) owner.items.get(i);
            if (item.userName.equals(owner.user.userId)) {
                rank = item.extra;
                break;
            }
        }
        owner.showRank(total, rank);
    }
}
