/*
 * Main screen holding four tab fragments in a swipeable pager, with the tab indicator linked
 * through SpecialViewPagerManager. onCreate posts a delayed handler message, asks LoginActivity to
 * check the login, builds the pager and registers a receiver for the login success broadcast,
 * which onDestroy unregisters. onResume can switch to the tab named by the EARNACTIVITY_WHICH
 * extra, and onNewIntent stores each new intent so that extra is read again.
 * switchFragmentLifecycle calls onHide on the previous tab's BaseFragment and onShow on the
 * current one.
 */
package com.melvito.app.component;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.fragment.ExchangeFragment;
import com.melvito.app.fragment.HomeFragment;
import com.melvito.app.fragment.InviteFragment;
import com.melvito.app.fragment.MoreFragment;
import com.melvito.app.view.UpdateChecker;
import com.melvito.framework.lib.customviewpager.AlphaViewPagerIndicator;
import com.melvito.framework.lib.customviewpager.ImprovedViewPager;
import com.melvito.framework.lib.customviewpager.SpecialViewPagerManager;
import com.viewpagerindicator.IconPagerAdapter;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.widget.CommonDialog;

public class EarnActivity extends BaseTitleBar {

	/**
	 * Index of the shown tab; it starts at 0, which initViews and onBackPressed treat as the home
	 * tab.
	 */
	protected int currentTab;
	/** Set when a push message opened this screen. */
	public static boolean fromPush;
	/**
	 * Stays -1 until onResume first copies currentTab into it; switchFragmentLifecycle skips
	 * negative values.
	 */
	protected int previousTab = -1;

	public UpdateChecker splashView;
	/**
	 * Guards unregisterLoginReceiver so the receiver is unregistered at most once per
	 * registration.
	 */
	boolean registered;

	private ImprovedViewPager viewPager;
	private EarnFragmentAdapter pagerAdapter;

	String[] tabTitles;


	private final int loginMessage = 0x0b;
	/**
	 * Sent by initSplash 3000 ms after it runs.
	 */
	private final int delayMessage = 0x0c;


	/**
	 * Indexed by tab position through getIconResId, in the same order as getItem: home, exchange,
	 * invite, more.
	 */
	private final int[] tabIcons = {
			R.drawable.bgs_earn_home,
			R.drawable.bgs_earn_exchange,
			R.drawable.bgs_earn_invite,
			R.drawable.bgs_earn_more
	};

	/**
	 * Created during field initialisation, so initSplash can post to it from onCreate.
	 */
	Handler handler = new EarnHandler(this);


	private BroadcastReceiver loginReceiver = new EarnLoginReceiver(this);

	// Lets listeners outside this class fall back to the default back handling.
	static void callSuperBackPressed(EarnActivity activity) {
		activity.superOnBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_main);
		initSplash();
		// Runs before initViews; the false and true values are passed on unchanged as bool and
		// isFirst.
		checkLogin(false, true);
		initViews();
		LockService.getInstance(context).initDownloadManager();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in onResume would keep returning the first intent and
		// ignore a newly requested tab.
		setIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// On the home tab, back opens a confirmation dialog whose listeners receive this activity;
		// on any other tab it jumps to tab 0 without animation and the screen stays open.
		if (currentTab == 0) {
			CommonDialog commonDialog = new CommonDialog(activity, true);
			commonDialog.setTitleRes(R.string.Tips);
			commonDialog.setMessageRes(R.string.home_back_text)
					.setConfirmButton(activity.getString(R.string.new_cancel),new DismissDialogListener(this))
					.setCancelButton(activity.getString(R.string.new_comfir), new FinishActivityListener(this))
					.show();
		} else {
			viewPager.setCurrentItem(0, false);
		}
	}


	/** The tab bar (ChatFragment marks its tab 4; this version has tabs 0-3). */
	public AlphaViewPagerIndicator getTabBar() {
		return (AlphaViewPagerIndicator) findViewById(R.id.indicator);
	}

	private void initSplash() {
		// Reuses an existing checker, but the 3000 ms delayed message is sent on every call.
		if (splashView == null) {
			splashView = new UpdateChecker();
		}
		handler.sendEmptyMessageDelayed(delayMessage, 3000L);
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Runs before currentTab is updated from the intent, so it acts on the tab shown before
		// the resume.
		resumeCurrentFragment();

		Intent intent = getIntent();
		if (intent != null) {
			previousTab = currentTab;
			// Every resume reads the stored intent again; with no extra this gives -1 and the
			// previous tab is restored below. Example: currentTab 2 with no extra sets previousTab
			// to 2 and currentTab to -1, then back to 2.
			currentTab = intent.getIntExtra("EARNACTIVITY_WHICH", -1);
		}
		if (currentTab == -1) {
			currentTab = previousTab;
		}
		viewPager.setCurrentItem(currentTab, false);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onTitleLeftClick() {

	}

	/**
	 * tabTitles must be loaded before the adapter is set, because getCount returns its length.
	 * currentTab is still 0 on first creation, and with previousTab at -1 switchFragmentLifecycle
	 * only calls onShow on the home fragment.
	 */
	private void initViews() {
		Resources resources = context.getResources();
		tabTitles = resources.getStringArray(R.array.earn_tabs);
		setTitle(R.string.app_name);
		setTitleLeftVisible(false);
		viewPager = (ImprovedViewPager) findViewById(R.id.mviewPager);
		AlphaViewPagerIndicator indicator = (AlphaViewPagerIndicator) findViewById(R.id.indicator);
		pagerAdapter = new EarnFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The manager is not kept; constructing it links the pager, context and indicator.
		new SpecialViewPagerManager(viewPager, context, indicator);
		indicator.setOuterOnPageChangeListener(new PagerChangeListener(this));
		viewPager.setCurrentItem(currentTab, false);
		registerLoginReceiver();
		if (currentTab == 0) {
			switchFragmentLifecycle();
		}
		if (AppConfig.isFirstRun()) {
			AppConfig.clearFirstRun();
		}
	}


	/**
	 * Tells the shown tab's fragment to refresh its user data, then requests the user record for
	 * the stored userId, with UserBalanceCallback taking the reply.
	 */
	final void loadUserData() {
		Fragment item = pagerAdapter.getItem(currentTab);
		if (item != null && item instanceof BaseFragment) {
			((BaseFragment) item).onUserDataRefresh();
		}
		ActionLauncher.requestUserInfo(this, AppState.getInstance(this).getAppData().userId, new UserBalanceCallback(this));
	}


	/**
	 * Calls onCleared on the current tab's BaseFragment; getItem returns null outside 0 to 3, and
	 * that case is skipped.
	 */
	private void resumeCurrentFragment() {
		Fragment item = pagerAdapter.getItem(currentTab);
		if (item != null && item instanceof BaseFragment) {
			((BaseFragment) item).onCleared();
		}
	}


	private void checkLogin(boolean bool, boolean isFirst) {
		LoginActivity.checkLogin(activity, new LoginCallbackAdapter(this), bool, isFirst);
	}


	void registerLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.login.success");
		// The maximum priority places this receiver first for ordered broadcasts of this action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(loginReceiver, intentFilter);
		registered = true;
	}


	void unregisterLoginReceiver() {
		if (registered) {
			context.unregisterReceiver(loginReceiver);
			registered = false;
		}
	}


	/**
	 * Needs both tabTitles and the adapter, so a call before initViews does nothing; negative
	 * indices are skipped, such as previousTab -1 on first creation.
	 */
	void switchFragmentLifecycle() {
		if (tabTitles != null && pagerAdapter != null) {
			if (previousTab >= 0) {
				Fragment item = pagerAdapter.getItem(previousTab);
				if (item != null && item instanceof BaseFragment) {
					((BaseFragment) item).onHide();
				}
			}

			if (currentTab >= 0) {
				Fragment item = pagerAdapter.getItem(currentTab);
				if (item != null && item instanceof BaseFragment) {
					((BaseFragment) item).onShow();
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		// The registered flag makes this a no-op when the receiver is not registered.
		unregisterLoginReceiver();
		super.onDestroy();
	}

	/**
	 * simplified PagerAdapter override
	 */
	public class EarnFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		/**
		 * Each fragment is created once in the constructor, so getItem always returns the same
		 * instance for a position.
		 */
		HomeFragment homeFragment;
		ExchangeFragment exchangeFragment;
		InviteFragment inviteFragment;
		MoreFragment moreFragment;

		public EarnFragmentAdapter(FragmentManager fm) {
			super(fm);
			// Only the home fragment is given the activity.
			homeFragment = new HomeFragment(EarnActivity.this);
			exchangeFragment = new ExchangeFragment();
			inviteFragment = new InviteFragment();
			moreFragment = new MoreFragment();
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return homeFragment;
			}
			if (position == 1) {
				return exchangeFragment;
			}
			if (position == 2) {
				return inviteFragment;
			}
			if (position == 3) {
				return moreFragment;
			}
			return null;
		}

		/**
		 * Returns the first child of the fragment's root view when that root is a FrameLayout with
		 * children, and null otherwise, including before the fragment's view exists. It reads the
		 * fragments through the outer pagerAdapter field rather than this instance.
		 */
		public View getTabView(int position) {
			View view = null;

			if (position == 0) {
				view = pagerAdapter.homeFragment.getView();
			} else if (position == 1) {
				view = pagerAdapter.exchangeFragment.getView();
			} else if (position == 2) {
				view = pagerAdapter.inviteFragment.getView();
			} else if (position == 3) {
				view = pagerAdapter.moreFragment.getView();
			}

			if (view != null && view instanceof FrameLayout) {
				FrameLayout layout = (FrameLayout) view;
				if (layout.getChildCount() > 0) {
					return layout.getChildAt(0);
				}
			}

			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any non-negative position inside the titles array; for example,
			// with four titles, position 5 gives index 1.
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			// The page count comes from the string array, not the four fragments; getItem returns
			// null for any index past 3.
			return tabTitles.length;
		}

		@Override
		public int getIconResId(int index) {
			// Has no bounds check, so index must be 0 to 3.
			return tabIcons[index];
		}

	}

	/**
	 * Leaves without the default window animation.
	 */
	void overrideExit() {
		// Passing 0 for both the enter and exit animation resources turns the transition off.
		overridePendingTransition(0, 0);
	}

	private void superOnBackPressed() {
		// Runs the parent's back handling, skipping the confirmation dialog and tab jump in this
		// class's override.
		super.onBackPressed();
	}

}
