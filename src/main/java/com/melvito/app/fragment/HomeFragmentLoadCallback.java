/*
 * Handles the home summary response. It first ends the scroll view's refresh. When the XML and all
 * four target views are present, it writes the current, today's and total earnings, each passed
 * through formatTwoDecimals. It then sets the task badge if a count is present and rebuilds the
 * notice list from the Change elements. The rotating notice carousel starts when the list holds
 * more than one notice.
 */
package com.melvito.app.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.SystemUtils;

import java.util.List;

class HomeFragmentLoadCallback extends AjaxCallback {
    final HomeFragment fragment;

    HomeFragmentLoadCallback(HomeFragment homefragment) {
        super();
        fragment = homefragment;
    }

    public void callback(String url, Object obj, AjaxStatus status) {
        onLoaded(url, (XmlDom)obj, status);
    }

    public void onLoaded(String url, XmlDom xml, AjaxStatus status) {
        super.callback(url, xml, status);
        // Refresh completion runs before any data check, so the indicator stops even when the
        // response is null.
        if (fragment.scrollView != null)
            fragment.scrollView.onRefreshComplete();
        // If xml or any of these views is null, nothing below runs, not even updateChanges. The
        // views and notice list then keep their previous contents.
        if (xml != null && fragment.scrollView != null && fragment.currentEarnView != null
                && fragment.totalProfitView != null && fragment.todayProfitView != null) {
            fragment.currentEarnView.setText(SystemUtils.formatTwoDecimals(xml.text("CurrentEarn")));
            // A missing TodayEarn falls back to "0.00", which still goes through formatTwoDecimals
            // so both branches format the same way.
            if (xml.text("TodayEarn") != null) {
                fragment.setProfitText(fragment.todayProfitView, SystemUtils.formatTwoDecimals(xml.text("TodayEarn")),
                        fragment.getResources().getString(R.string.profit_today));
            } else {
                fragment.setProfitText(fragment.todayProfitView, SystemUtils.formatTwoDecimals("0.00"),
                        fragment.getResources().getString(R.string.profit_today));
            }
            // TotalEarn follows the same "0.00" fallback as TodayEarn.
            if (xml.text("TotalEarn") != null) {
                fragment.setProfitText(fragment.totalProfitView, SystemUtils.formatTwoDecimals(xml.text("TotalEarn")),
                        fragment.getResources().getString(R.string.profit_total));
            } else {
                fragment.setProfitText(fragment.totalProfitView, SystemUtils.formatTwoDecimals("0.00"),
                        fragment.getResources().getString(R.string.profit_total));
            }
            // Without a TaskCount element the badge is not touched, so it keeps its previous
            // value.
            if (xml.text("TaskCount") != null)
                fragment.setTaskBadge(xml.text("TaskCount"));
            updateChanges(xml);
        }
    }

    private void updateChanges(XmlDom xml) {
        if (xml != null) {
            // Each Change element becomes one notice.
            List list = xml.tags("Change");
            if (list != null && list.size() > 0) {
                // The old notices are cleared only when the response has at least one Change. A
                // response with none keeps the previous list.
                if (!fragment.noticeList.isEmpty()) {
                    fragment.noticeList.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    // Notice is an inner class, so it is created through the fragment instance.
                    // Name goes to url and UserName goes to title.
                    HomeFragment.Notice noticeitem = fragment.new Notice();
                    noticeitem.url = ((XmlDom)list.get(i)).text("Name");
                    noticeitem.title = ((XmlDom)list.get(i)).text("UserName");
                    fragment.noticeList.add(noticeitem);
                }

            }
        }
        // This check runs even when no notices were added. Any list of two or more notices starts
        // the carousel, and a single notice is never rotated.
        if (fragment.noticeList.size() > 1) {
            fragment.startCarousel();
        }
    }
}
