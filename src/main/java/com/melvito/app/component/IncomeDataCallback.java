/*
 * Handles the income detail request for IncomeDetailActivity. onSuccess casts the response to an
 * XmlDom and fills the screen only when its FingerPrint equals the activity's fingerPrint. The
 * filled data is current and total earnings, four summary amounts for the grid and the list of
 * earning records. onFinish dismisses the progress and loading views after every request, and
 * onError shows the empty view and a failure toast.
 */
package com.melvito.app.component;

import android.util.Log;
import android.view.View;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.data.EarnInfo;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.ToastUtils;

import java.util.List;

class IncomeDataCallback implements NetworkUtils.ResponseListener {
    final IncomeDetailActivity activity;

    IncomeDataCallback(IncomeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object, String successUrl) {
        // The network layer must deliver an XmlDom here; any other object type fails the cast.
        handleResponse((XmlDom) object, successUrl);
    }

    @Override
    public void onStart(String successUrl) {}

    @Override
    public void onFinish(String successUrl) {
        activity.dismissProgress();
        activity.hideLoading();
    }

    public void handleResponse(XmlDom dom, String successUrl) {
        String token = dom.text("FingerPrint");
        // A reply whose FingerPrint does not match is ignored, so the amounts and list keep their
        // previous content.
        if (activity.fingerPrint.equals(token)) {
            activity.setIncomeText(activity.currentIncomeView,
                    SystemUtils.formatTwoDecimals(dom.text("CurrentEarn")),
                    activity.context.getResources().getString(R.string.income_current));
            activity.setIncomeText(activity.totalIncomeView,
                    SystemUtils.formatTwoDecimals(dom.text("TotalEarn")),
                    activity.context.getResources().getString(R.string.profit_total));
            showEarnSummary(dom);
            showEarnList(dom);
        }
    }

    private void showEarnList(XmlDom dom) {
        // An absent or empty Earn list shows the no-detail view in place of the list.
        List<XmlDom> earnList = dom.tags("Earn");
        if (null == earnList || 0 == earnList.size()) {
            activity.noDetailView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        } else {
            activity.noDetailView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            // Each record is appended to incomeDetails, and nothing here clears that list before
            // adding.
            for (int i = 0; i < earnList.size(); ++i) {
                XmlDom iteDom = earnList.get(i);
                EarnInfo info = new EarnInfo();
                info.setId(iteDom.text("ID"));
                info.setAdId(iteDom.text("AdId"));
                info.setDeviceFlag(iteDom.text("DeviceFlag"));
                info.setEarnFlag(iteDom.text("EarnFlag"));
                info.setEarnMoney(
                        "+" + SystemUtils.formatTwoDecimals(iteDom.text("EarnMoney")));
                // EarnTime is re-parsed from year/month/day with seconds into a shorter month/day
                // hour:minute form.
                info.setEarnTime(SystemUtils.convertDateFormat(iteDom.text("EarnTime"),
                        "yyyy/MM/dd HH:mm:ss", "MM/dd HH:mm"));
                info.setMemo(iteDom.text("Memo"));
                activity.incomeDetails.add(info);
            }
            activity.listAdapter.notifyDataSetChanged();
        }
    }

    private void showEarnSummary(XmlDom dom) {
        // Fixed slot order: 0 activity, 1 invite, 2 left and 3 right earnings; the grid is
        // refreshed only after all four are set.
        activity.incomeAmounts[0] =
                SystemUtils.formatTwoDecimals(dom.text("ActivityEarn"));
        activity.incomeAmounts[1] =
                SystemUtils.formatTwoDecimals(dom.text("InviteEarn"));
        activity.incomeAmounts[2] = SystemUtils.formatTwoDecimals(dom.text("LeftEarn"));
        activity.incomeAmounts[3] = SystemUtils.formatTwoDecimals(dom.text("RightEarn"));
        activity.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(NetworkUtils.ErrorType type, String failMessage, String failingUrl) {
        // On failure the list is hidden and the empty view shown, whatever the list held before.
        activity.noDetailView.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        ToastUtils.showShort(R.string.get_data_fail);
        Log.d("IncomeDetailActivity",
                "onFail--- NetworkFialEnum：" + type + "   message:" + failMessage
                        + "   url:" + failingUrl);
    }
}
