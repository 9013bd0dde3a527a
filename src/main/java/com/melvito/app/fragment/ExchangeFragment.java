/*
 * Hosts three product tabs in a ViewPager linked to a TabPageIndicator, with tab titles from the
 * earn_exchange_tabs array. The root view is inflated once and kept across view recreation.
 * initViews runs from both onCreateView and onResume, but it sets each field and the adapter only
 * while that field is still null, so the pager is wired once.
 */
package com.melvito.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmeren.R;
import com.melvito.app.base.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

public class ExchangeFragment extends BaseFragment {

    private View rootView;
    private String[] tabTitles;
    private TabPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a later onCreateView the cached rootView is detached from its previous parent,
		// because a View can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.earn_exchange, null);
			initViews();
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

    private void initViews() {
        if (tabTitles == null) {
            tabTitles = appContext.getResources()
                    .getStringArray(R.array.earn_exchange_tabs);
        }

        if (viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.eviewPager);
        }

        if (tabIndicator == null) {
            tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.eindicator);
        }

        if (pagerAdapter == null) {
            // Uses the child fragment manager because the pages are fragments nested inside this
            // one.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each page fragment is created once with the adapter and returned for every getItem call
         * at its position.
         */
        private Fragment virtualProductFragment = new VirtualProductFragment();
        private Fragment actualProductFragment = new ActualProductFragment();
        private Fragment enchashmentFragment = new EnchashmentFragment();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0, 1 and 2 return null, and getCount equals the length of
            // tabTitles, so the title array must hold at most three entries.
            Fragment fragment = null;
            if (position == 0) {
                fragment = virtualProductFragment;
            } else if (position == 1) {
                fragment = actualProductFragment;
            } else if (position == 2) {
                fragment = enchashmentFragment;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside tabTitles; since getCount equals the array length,
            // the result is just position.
            return tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

    }

}
