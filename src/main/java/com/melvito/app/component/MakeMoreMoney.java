package com.melvito.app.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calmeren.R;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.fragment.InstallFragment;
import com.melvito.app.fragment.MoreMakeMoneyFragment;
import com.melvito.app.fragment.MyDownloadFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 赚更多: three tabs, the recommended app ads, the ads the user downloaded and the local
 * packages. The "EARNACTIVITY_WHICH" extra picks the opening tab and defaults to 0.
 */
public class MakeMoreMoney extends BaseTitleBar
{

	private class MoneyPagerAdapter extends FragmentPagerAdapter {

		MoreMakeMoneyFragment moneyFragment;

		MyDownloadFragment downloadFragment;

		InstallFragment installFragment;

		public MoneyPagerAdapter(FragmentManager fm) {
			super(fm);
			moneyFragment = new MoreMakeMoneyFragment(MakeMoreMoney.this);
			downloadFragment = new MyDownloadFragment(MakeMoreMoney.this);
			installFragment = new InstallFragment(MakeMoreMoney.this);
		}

		@Override
		public Fragment getItem(int i) {
			// Any position past 2 yields null, so money_more_tabs must list these three tabs only.
			if (i == 0) {
				return moneyFragment;
			} else if (i == 1) {
				return downloadFragment;
			} else if (i == 2) {
				return installFragment;
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}
	}

	/** The tab shown before the last page change; -1 before the first one. */
	int previousTab = -1;
	/** The tab on screen; -1 until the pager has shown one. */
	int currentTab = -1;
	String[] tabTitles;

	private ViewPager viewPager;
	private MoneyPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The pages are made with this screen as their context, so none is restored from a saved state.
		super.onCreate(null);
		setContentView(R.layout.more_money);
		int which = 0;
		Intent intent = getIntent();
		if (intent != null) {
			which = intent.getIntExtra("EARNACTIVITY_WHICH", 0);
		}
		initPager(which);
	}

	/**
	 * Installs and runs of the ads' apps are paid from here too (the ad manager looks at the
	 * recently run apps).
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		LockService.getInstance(context).update();
	}

	private void initPager(int which)
	{
		tabTitles = getResources().getStringArray(R.array.money_more_tabs);
		viewPager = (ViewPager) findViewById(R.id.eviewPager);
		TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.eindicator);
		pagerAdapter = new MoneyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabPageIndicator.setViewPager(viewPager);
		MoneyPageChangeListener listener = new MoneyPageChangeListener(this);
		tabPageIndicator.setOnPageChangeListener(listener);

		viewPager.setCurrentItem(which, false);
		// The pager starts on page 0, so selecting 0 raises no page-selected event: it is sent by hand.
		if (which == 0) {
			listener.onPageSelected(0);
		}
	}

	/**
	 * Tells the page at previousTab it is hidden and the page at currentTab it is shown. Only
	 * BaseFragment pages receive these calls.
	 */
	void notifyTabChanged()
	{
		if (tabTitles == null || pagerAdapter == null) {
			return;
		}
		if (previousTab >= 0) {
			Fragment fragment = pagerAdapter.getItem(previousTab);
			if (fragment instanceof BaseFragment) {
				((BaseFragment) fragment).onHide();
			}
		}
		if (currentTab >= 0) {
			Fragment fragment = pagerAdapter.getItem(currentTab);
			if (fragment instanceof BaseFragment) {
				((BaseFragment) fragment).onShow();
			}
		}
	}
}
