/*
 * Shows two tabs in a ViewPager driven by a TabPageIndicator: recommended ads at position 0 and
 * income at position 1. The starting tab comes from the "EARNACTIVITY_WHICH" extra, defaulting to
 * 0. Page selections reported through the indicator update currentTab and call
 * updateFragmentVisibility, which tells the old page it is hidden and the new page it is shown.
 * tabTitles must be loaded before the adapter is used, because getCount and getPageTitle read it.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.calmeren.R;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.fragment.IncomePendingActiveFragment;
import com.melvito.app.fragment.MoreMakeMoneyFragment;
import com.viewpagerindicator.TabPageIndicator;

public class MeTaskActivity extends BaseTitleBar
{
	
	/**
	 * Both fragments are built once in the constructor, and getItem returns those same instances
	 * every time.
	 */
	private class MeTaskPagerAdapter extends FragmentPagerAdapter{

		// Page 0 is the page MakeMoreMoney opens on, the recommended ads.
		MoreMakeMoneyFragment moneyFragment;
		
		IncomePendingActiveFragment incomeFragment;
		
	        public MeTaskPagerAdapter(FragmentManager fm) {
	            super(fm);
	            // Empties the list the manager returns from getFragments before the two new
	            // fragments are created.
	            if(fm.getFragments() != null){
	            	fm.getFragments().clear();
	            }
	            incomeFragment = new IncomePendingActiveFragment(MeTaskActivity.this);
	            moneyFragment = new MoreMakeMoneyFragment(MeTaskActivity.this);
	        }

	        @Override
	        public Fragment getItem(int i) {
	        	// Position 0 is the recommended ads and position 1 is income. Any other position yields
	        	// null, so me_task_tabs must not list more than these two tabs.
	        	if(i == 0){
	        		return moneyFragment;
	        	}else if(i == 1){
	        		return incomeFragment;
	        	}
	            return null;
	        }

	        @Override
	        public CharSequence getPageTitle(int position) {
	            // The modulo keeps any position inside the title array.
	            return tabTitles[position % tabTitles.length];
	        }

	        @Override
	        public int getCount() {
	            return tabTitles.length;
	        }
	    }
	/**
	 * Replaced in onCreate whenever there is a launch intent. previousTab at -1 means no page has
	 * been shown yet.
	 */
	int currentTab = 1;	
	protected int previousTab = -1;
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		Intent intent = getIntent();
		if(intent != null){
			currentTab = intent.getIntExtra("EARNACTIVITY_WHICH", 0);
			// previousTab starts equal to currentTab, so the first visibility update calls onHide
			// and then onShow on the same page.
			previousTab = currentTab;
		}
		setContentView(R.layout.more_money);
		initPager();
		setTitle(R.string.my_task_name);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		LockService.getInstance(context).update();
	}

	private ViewPager viewPager;
	private MeTaskPagerAdapter pagerAdapter;
	private void initPager()
	{
		// Loaded before the adapter is attached, since the pager immediately asks getCount for the
		// tab count.
		tabTitles = context.getResources().getStringArray(
				R.array.me_task_tabs);
		
		viewPager = (ViewPager) findViewById(R.id.eviewPager);
		TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.eindicator);
		pagerAdapter = new MeTaskPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabPageIndicator.setViewPager(viewPager);
		tabPageIndicator.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				currentTab = position;
				updateFragmentVisibility();

			}
		});
		
		// Selecting page 0 while the pager is already on 0 raises no page-selected event. For that
		// case the visibility update is made directly below.
		viewPager.setCurrentItem(currentTab, false);// 默认显示当前页面
		if (currentTab == 0){
			updateFragmentVisibility();
		}
	}
	
	/**
	 * Calls onHide on the page at previousTab, then onShow on the page at currentTab, which
	 * becomes previousTab.
	 * Only BaseFragment pages receive these calls.
	 */
	void updateFragmentVisibility(){
		// Nothing happens until initPager has set the titles and the adapter.
		if(tabTitles == null || pagerAdapter == null){
			return;
		}
		// previousTab -1 skips onHide; a page that is not a BaseFragment is skipped for both
		// calls.
		if(previousTab >= 0){
			Fragment fragment = pagerAdapter.getItem(previousTab);
			if(fragment != null && fragment instanceof BaseFragment){
				((BaseFragment)fragment).onHide();
			}
		}
		if(currentTab >= 0){
			Fragment fragment = pagerAdapter.getItem(currentTab);
			if(fragment != null && fragment instanceof BaseFragment){
				((BaseFragment)fragment).onShow();
			}			
		}
		previousTab = currentTab;
	}
	
	/**
	 * Does nothing before the pager exists. When the page changes, the indicator's page-selected
	 * callback runs the visibility update.
	 */
	public void setCurrentTab(int index){
		if(viewPager != null){
			currentTab = index;
			viewPager.setCurrentItem(currentTab, false);
		}
	}

	String tabTitles[];
}
