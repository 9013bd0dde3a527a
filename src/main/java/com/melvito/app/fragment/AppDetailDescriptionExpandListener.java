/*
 * Reacts to the description ExpandableTextView's expand toggle by rewriting the tl_1 label through
 * the fragment's AQuery and resources; it keeps no state beyond the fragment.
 */
package com.melvito.app.fragment;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.framework.widget.ExpandableTextView;

class AppDetailDescriptionExpandListener implements ExpandableTextView.OnExpandToggleListener {
    /**
     * Its aq and resources fields are read on every toggle, so both must already be set.
     */
    final AppDetailFragment fragment;

    AppDetailDescriptionExpandListener(AppDetailFragment appdetailfragment) {
        super();
        fragment = appdetailfragment;
    }

    /**
     * The tl_1 label shows recom_detail_open while flag is true, and recom_detail_close otherwise.
     */
    public void onExpandToggled(ExpandableTextView view, boolean flag) {
        ((AQuery)fragment.aq.id(R.id.tl_1)).text(
                flag ? fragment.resources.getString(R.string.recom_detail_open) : fragment.resources.getString(R.string.recom_detail_close));
    }
}
