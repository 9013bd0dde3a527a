/*
 * Mirrors the description listener for the summary ExpandableTextView, rewriting tj_1 from the
 * fragment's AQuery and resources.
 */
package com.melvito.app.fragment;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.framework.widget.ExpandableTextView;

class AppDetailSummaryExpandListener implements ExpandableTextView.OnExpandToggleListener {
    /**
     * Its aq and resources fields are read at each toggle, so both must be set before the summary
     * can expand.
     */
    final AppDetailFragment fragment;

    AppDetailSummaryExpandListener(AppDetailFragment appdetailfragment) {
        super();
        fragment = appdetailfragment;
    }

    /**
     * Same as AppDetailDescriptionExpandListener, but it updates the tj_1 label.
     */
    public void onExpandToggled(ExpandableTextView view, boolean flag) {
        ((AQuery)fragment.aq.id(R.id.tj_1)).text(
                flag ? fragment.resources.getString(R.string.recom_detail_open) : fragment.resources.getString(R.string.recom_detail_close));
    }
}
