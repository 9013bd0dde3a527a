/*
 * Updates the earn screen when a page is selected: it records the previous and current tab, sets
 * the title, then switches fragment lifecycles.
 */
package com.melvito.app.component;

import com.calmeren.R;
import com.melvito.framework.lib.customviewpager.ImprovedViewPager;

class PagerChangeListener implements ImprovedViewPager.OnPageChangeListener {

    final EarnActivity activity;

    PagerChangeListener(EarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The previous tab is saved before the current one is overwritten, so
        // switchFragmentLifecycle can see both.
        activity.previousTab = activity.currentTab;
        activity.currentTab = position;
        // Page 0 shows the app name, and any later page shows its own tab title: selecting page 2
        // shows tabTitles[2]. The left title item is hidden either way.
        if (position > 0) {
            activity.setTitleLeftVisible(false);
            activity.setTitle(activity.tabTitles[position]);
        } else {
            activity.setTitleLeftVisible(false);
            activity.setTitle(R.string.app_name);
        }

        activity.switchFragmentLifecycle();
    }

};
