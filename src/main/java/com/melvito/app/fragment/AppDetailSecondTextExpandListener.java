package com.melvito.app.fragment;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.framework.widget.ExpandableTextView;

class AppDetailSecondTextExpandListener implements ExpandableTextView.OnExpandToggleListener {
    final AppDetailFragment fragment;

    AppDetailSecondTextExpandListener(AppDetailFragment appdetailfragment) {
        super();
        fragment = appdetailfragment;
    }

    /**
     * Same as the first expand listener, but it updates the tj_1 label.
     */
    public void onExpandToggled(ExpandableTextView view, boolean flag) {
        ((AQuery)fragment.aq.id(R.id.tj_1)).text(
                flag ? fragment.resources.getString(R.string.recom_detail_open) : fragment.resources.getString(R.string.recom_detail_close));
    }
}
