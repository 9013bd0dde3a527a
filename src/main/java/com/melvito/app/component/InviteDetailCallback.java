/*
 * Drives the invite detail screen's request. onStart shows loading. onSuccess parses invites into
 * InviteDetail and then either sets a placeholder tip or installs a new InviteAdapter and shows
 * the earned total. onFinish ends the pull-to-refresh and hides loading.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.ToastUtils;

class InviteDetailCallback implements NetworkUtils.ResponseListener {
    final InviteDetail detail;

    InviteDetailCallback(InviteDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onSuccess(Object object, String successUrl) {
        handleResponse((XmlDom) object, successUrl);
    }

    public void handleResponse(XmlDom dom, String url) {
        detail.parseInvites(dom);
        // An empty parse result only changes the tip text, and the list and summary keep what they
        // had.
        if (detail.inviteList.size() <= 0) {
            detail.tipView.setText("暂无数据");
        } else {
            // A fresh inner adapter is created on each successful load, bound to this InviteDetail
            // instance.
            detail.adapter = detail.new InviteAdapter();
            detail.refreshList.setAdapter(detail.adapter);
            detail.summaryView.setText(SystemUtils.formatTwoDecimals(String.valueOf(detail.earnedTotal)));
        }
    }

    @Override
    public void onFinish(String successUrl) {
        detail.refreshList.onRefreshComplete();
        detail.hideLoading();
    }

    @Override
    public void onStart(String successUrl) {
        detail.showLoading();
    }

    @Override
    public void onError(NetworkUtils.ErrorType type, String failMessage, String failingUrl) {
        ToastUtils.showShort(R.string.get_data_fail);
    }
}
