/*
 * Keeps MakeMoreMoney's tab state in step with the ViewPager. On each page selection it records
 * the previous and current tab and sets the title: the app name on page 0, otherwise that page's
 * entry in tabTitles. It then notifies the owner.
 */
package com.melvito.app.component;

import android.support.v4.view.ViewPager;

import com.calmeren.R;

class MoneyPageChangeListener implements ViewPager.OnPageChangeListener {
    final MakeMoreMoney owner;

    MoneyPageChangeListener(MakeMoreMoney makeMoreMoney) {
        owner = makeMoreMoney;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int location) {
        // previousTab must be saved before currentTab is overwritten, or the old value is lost.
        owner.previousTab = owner.currentTab;
        owner.currentTab = location;
        if (location > 0) {
            owner.setTitleLeftVisible(true);
            owner.setTitle(owner.tabTitles[location]);
        } else {
            owner.setTitleLeftVisible(true);
            owner.setTitle(R.string.app_name);
        }
        owner.notifyTabChanged();
    }
}
