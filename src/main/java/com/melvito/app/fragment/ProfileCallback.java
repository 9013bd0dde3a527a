/*
 * Fills MeFragment's three earnings views and its task count from one profile reply, each amount
 * formatted to two decimals and paired with its label string.
 */
package com.melvito.app.fragment;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.SystemUtils;

/**
 * The reply of MeFragment's profile request (Profile.aspx): FingerPrint, CurrentEarn, TodayEarn,
 * TotalEarn and TaskCount. A reply whose FingerPrint is not the one the fragment sent is dropped.
 * Every outcome ends the pull-to-refresh.
 */
class ProfileCallback implements NetworkUtils.ResponseListener {
    final MeFragment fragment;

    ProfileCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response, String url) {
        // The cast assumes an XML reply; any other type throws ClassCastException.
        XmlDom xml = (XmlDom) response;
        // A missing reply, or a detached fragment whose getActivity() is null, also stops here
        // before any view is touched.
        if (xml == null || fragment.getActivity() == null || !fragment.fingerprint.equals(xml.text("FingerPrint"))) {
            return;
        }
        fragment.setSpanText(fragment.currentProfitView, SystemUtils.formatTwoDecimals(xml.text("CurrentEarn")),
                fragment.getString(R.string.income_current));
        fragment.setSpanText(fragment.todayProfitView, SystemUtils.formatTwoDecimals(xml.text("TodayEarn")),
                fragment.getString(R.string.profit_today));
        fragment.setSpanText(fragment.totalProfitView, SystemUtils.formatTwoDecimals(xml.text("TotalEarn")),
                fragment.getString(R.string.profit_total));
        // TaskCount goes to setTaskCount as raw text, with no formatting.
        fragment.setTaskCount(xml.text("TaskCount"));
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFinish(String url) {
        // The fragment's scrollView must exist by the time any request finishes.
        fragment.scrollView.onRefreshComplete();
    }

    /**
     * An error changes no view.
     */
    @Override
    public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
    }
}
