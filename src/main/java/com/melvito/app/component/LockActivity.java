/*
 * Runs the lock screen shown over the keyguard: onCreate registers a receiver for time, screen and
 * info-loaded broadcasts, builds the clock and glow pad, fills an ad pager from LockService's ad
 * list, then requests login and starts LockService. The first ad in that list becomes
 * mCurrentAdInfo, which decides the reward label, the glow pad targets, the share image and the
 * data shareAd posts. AdPagerAdapter maps a possibly huge page index back onto a fixed pool of
 * image views, one per ad. Leaving goes through exitLock, and static helpers toggle the
 * LockActivityNoDisplay component that routes into this screen.
 */
package com.melvito.app.component;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.AdInfo.AdType;
import com.melvito.app.data.UserInfo;
import com.melvito.app.view.DigitalClock;
import com.melvito.app.view.SurfaceVideoView;
import com.melvito.framework.base.BaseActivity;
import com.melvito.framework.lib.glowpadbackport.GlowPadView;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Of the media player callbacks it implements, only onError acts; as a touch listener it only
 * resets the touch flags when a finger lifts.
 */
@SuppressLint("NewApi")
public class LockActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnTouchListener,
		SurfaceVideoView.OnPlayStateChangeListener {

	private String TAG = "LockActivity";
	/**
	 * Overlay view; onDestroy removes it from the WindowManager only while it is non-null and
	 * mIsAddedView is still true.
	 */
	private LinearLayout mLayoutView;
	/**
	 * Set once registerTimeReceiver has run, so onDestroy unregisters only a receiver that was
	 * registered; unregistering one that never was throws IllegalArgumentException.
	 */
	private boolean mReceiverRegistered = false;
	/**
	 * Both touch flags are cleared together by resetTouch on every ACTION_UP that reaches onTouch.
	 */
	private boolean hasTouchError = false;
	private boolean touchFlagSwitch = false;
	public boolean isActivityCreated = false;
	private boolean mIsAddedView = true;
	private WindowManager wm;
	private BroadcastReceiver receiver = new TimeReceiver(this);
	/**
	 * Static, so every LockActivity instance shares one glow pad reference; it must be assigned by
	 * setupGlowPad before showRemark calls setTargetResources on it.
	 */
	public static GlowPadView lockScreen;
	public ViewPager adViewPager;
	public FrameLayout adLayout;
	private AdPagerAdapter adPageAdapter;
	/**
	 * The ad whose reward is shown and which shareAd and openCurrentAd act on; showRemark sets it
	 * to the first ad of the current list on each pager refresh.
	 */
	AdInfo mCurrentAdInfo;
	DigitalClock lockViewController;
	/**
	 * Loaded in registerTimeReceiver; shareAd reads its invite code to build a default share link.
	 */
	private UserInfo appData;
	TextView tv_reward1;
	private TextView tv_reward2;
	ImageView guide_image_ev;
	ImageView guide_button_ev;
	int timerCount = 0;
	boolean onFront = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Application application = getApplication();
		// Kept for onDestroy, which uses it to remove mLayoutView.
		wm = (WindowManager) application.getSystemService(application.WINDOW_SERVICE);
		// These flags let the window show above the lock screen and dismiss a non-secure keyguard,
		// so this screen appears instead of the system lock.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Also loads appData, which shareAd needs later.
		registerTimeReceiver();
		initLayout();
		requestLogin(false);
		LockService.getInstance(context).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!LockService.isEnabled) {
		}
	}

	/**
	 * Never forces; startLogin hands both flags to LoginActivity.checkLogin with a
	 * LockLoginCallback for the outcome.
	 */
	public void requestLogin(boolean checkpass) {
		startLogin(checkpass, false);
	}

	public void startLogin(boolean checkpass, boolean force) {
		LoginActivity.checkLogin(activity, new LockLoginCallback(this), checkpass, force);
	}

	public void onPause() {
		super.onPause();
		AppConfig.offline = false;
	}

	private void initLayout() {
		// Runs first because refreshAds, at the end of this method, sets the glow pad's targets
		// through showRemark.
		setupGlowPad();
		// The five ids in viewIds are read in array order and passed to DigitalClock in that same
		// order, so reordering the array changes which view gets which role.
		ImageView h_left = (ImageView) findViewById(viewIds[0]);
		ImageView h_right = (ImageView) findViewById(viewIds[1]);
		ImageView m_left = (ImageView) findViewById(viewIds[2]);
		ImageView m_right = (ImageView) findViewById(viewIds[3]);
		ImageView flagImage = (ImageView) findViewById(viewIds[4]);
		TextView date = (TextView) findViewById(R.id.moblelock_date);
		TextView day = (TextView) findViewById(R.id.moblelock_week);
		applyTextStyle(date);
		applyTextStyle(day);
		lockViewController = new DigitalClock(context, h_left, h_right, m_left, m_right, flagImage,
				date, day);
		lockViewController.updateDisplay();
		lockViewController.updateClockDigits();
		adLayout = (FrameLayout) findViewById(R.id.ls_adlayout);
		adViewPager = (ViewPager) findViewById(R.id.ad_float_icon_viewpaper);
		tv_reward1 = (TextView) findViewById(R.id.money1);
		tv_reward2 = (TextView) findViewById(R.id.money2);
		guide_image_ev = (ImageView) findViewById(R.id.iv_guide);
		guide_button_ev = (ImageView) findViewById(R.id.iv_guide_button);
		// The guide overlay and its button show when the stored "guide_flag", defaulting to true,
		// compares equal to "true"; the button's click goes to GuideDismissListener.
		if (ConfigStore.getBoolean(this, "guide_flag", true).equals("true")) {
			guide_button_ev.setVisibility(View.VISIBLE);
			guide_image_ev.setVisibility(View.VISIBLE);
			guide_button_ev.setOnClickListener(new GuideDismissListener(this));
		} else {
			guide_button_ev.setVisibility(View.GONE);
			guide_image_ev.setVisibility(View.GONE);
		}
		// Fills the pager and sets mCurrentAdInfo; the extra label shown next depends only on
		// LockService's slot and the user's vip value, not on the ad.
		refreshAds();
		showRewardPasswdBar();
	}

	/**
	 * White text with a shadow of radius 4 offset 2 px downward in a mostly transparent black, so
	 * the date and weekday stay readable on bright backgrounds.
	 */
	private void applyTextStyle(TextView tv) {
		tv.setTextColor(Color.WHITE);
		tv.setShadowLayer(4f, 0f, 2f, 0x30000000);
	}

	/**
	 * The extra reward label shows only when currentSlot() returns 0 or more and vip parses
	 * to a value above zero. A non-empty vip that is
	 * not a number throws NumberFormatException.
	 */
	void showRewardPasswdBar() {
		// This local shadows the appData field and is fetched fresh from AppState on each call.
		UserInfo appData = AppState.getInstance(context).getAppData();
		boolean slotOpen = LockService.getInstance(context).currentSlot() >= 0;
		if (!slotOpen || TextUtils.isEmpty(appData.vip)
				|| !(Float.valueOf(appData.vip).floatValue() > 0.0f)) {
			tv_reward2.setVisibility(View.GONE);
			return;
		} else {

			// For example vip "1.5" passes the test and shows "+1.5", exactly as stored.
			tv_reward2.setText("+" + appData.vip);
			tv_reward2.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * This uses the same test as showRewardPasswdBar. The slot's use is reported only when the
	 * label would be shown.
	 */
	void removeRewardPasswdBar() {
		final UserInfo appData = AppState.getInstance(context).getAppData();
		boolean slotOpen = LockService.getInstance(context).currentSlot() >= 0;
		if (!slotOpen || TextUtils.isEmpty(appData.vip)
				|| !(Float.valueOf(appData.vip).floatValue() > 0.0f)) {
		} else {
			LockService.getInstance(context).reportSlotUsage();
		}
	}

	/**
	 * setupAdPager rebuilds from LockService's list and resets mCurrentAdInfo to that list's first
	 * ad.
	 */
	void refreshAd() {
		setupAdPager(mCurrentAdInfo);
	}

	/**
	 * Placeholder used when LockService has no ads: an invite ad marked checked, so openCurrentAd
	 * never clears a cache entry for it, with the invite message as memo and the bundled
	 * first-screen background as preview.
	 */
	AdInfo defaultAdInfo() {
		AdInfo info = new AdInfo();
		info.setType(AdType.invite);
		info.setChecked(true);
		info.setMemo(getString(R.string.invite_code_msg));
		info.setPreviewFile("bg_earn_ls_first");
		return info;
	}

	void setupAdPager(final AdInfo info) {
		// A null or empty list is replaced by one default invite ad, so the rest of the method and
		// the adapter see at least one entry and the modulo in instantiateItem never divides by
		// zero.
		ArrayList<AdInfo> arrayList = LockService.getInstance(context).getAdInfos();
		if (arrayList == null)
			arrayList = new ArrayList<AdInfo>();
		if (arrayList.size() == 0)
			arrayList.add(defaultAdInfo());
		// Must run before the share file is made, since it sets the mCurrentAdInfo that the next
		// line reads.
		showRemark(arrayList);
		// shareAd uses this file as its image whenever it is non-null.
		shareImgFile = aq.makeSharedFile(mCurrentAdInfo.getPreviewFile1(), "windowlock_share.png");
		ArrayList<View> mAddedPool = new ArrayList<View>();
		// One image view per ad, each starting with the bundled background; with two or more ads
		// the adapter later loads each ad's preview into its view.
		for (AdInfo info1 : arrayList) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.bg_earn_ls_first);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mAddedPool.add(imageView);
		}
		// The adapter is created once and afterwards refreshed in place, so the pager keeps one
		// adapter across refreshes.
		if (adPageAdapter == null) {
			adPageAdapter = new AdPagerAdapter(arrayList, this, mAddedPool);
			adViewPager.setAdapter(adPageAdapter);
		} else {
			adPageAdapter.updatePages(arrayList, mAddedPool);
		}

		// With three or more ads the adapter reports Integer.MAX_VALUE pages, so starting far from
		// zero lets the user swipe both ways; the start is a multiple of the pool size so it maps
		// to the first ad, e.g. 3 ads give item 600 and 600 % 3 = 0.
		if (mAddedPool.size() > 2) {
			adViewPager.setCurrentItem(mAddedPool.size() * 200);
		}
		// With a single page, this listener takes the touches so the pager does not swipe; a
		// later refresh with more pages takes it away again.
		if (mAddedPool.size() == 1) {
			adViewPager.setOnTouchListener(new TouchConsumeListener(this));
		} else {
			adViewPager.setOnTouchListener(null);
		}
		// A new page-change listener holding the current view pool replaces the old one on every
		// refresh.
		adViewPager.setOnPageChangeListener(new AdPageChangeListener(this, mAddedPool));
	}

	/**
	 * Makes the first ad current and picks its reward text and glow pad targets by type. Link,
	 * joke, game and novel ads show a reward only when the status is "0".
	 */
	private void showRemark(ArrayList<AdInfo> arrayList) {
		mCurrentAdInfo = arrayList.get(0);
		if (mCurrentAdInfo != null) {
			if (mCurrentAdInfo.getType() == AdType.link || mCurrentAdInfo.getType() == AdType.joke
					|| mCurrentAdInfo.getType() == AdType.game || mCurrentAdInfo.getType() == AdType.novel) {
				if ("0".equals(mCurrentAdInfo.getStatus())) {
					tv_reward1.setText("+" + String.valueOf(mCurrentAdInfo.getFirstRunMoney()));
					tv_reward1.setVisibility(View.VISIBLE);
				} else {
					tv_reward1.setVisibility(View.GONE);
				}
				// Link, joke, game and novel ads use the ad_link targets; app ads use ad_normal
				// and every other type, including the default invite ad, uses ad_invite.
				lockScreen.setTargetResources(R.array.ad_link);
			} else if (mCurrentAdInfo.getType() == AdType.app) {
				// App ads show a reward whatever their status: first-run, install and second-run
				// money are summed, e.g. 0.5, 1.0 and 0.25 give 1.75, and that text goes through
				// SystemUtils.formatTwoDecimals.
				tv_reward1.setText("+"
						+ SystemUtils.formatTwoDecimals(""
								+ (mCurrentAdInfo.getFirstRunMoney() + mCurrentAdInfo.getInstallMoney() + mCurrentAdInfo
										.getSecondRunMoney())));
				tv_reward1.setVisibility(View.VISIBLE);
				lockScreen.setTargetResources(R.array.ad_normal);
			} else {
				// Other types show the first-run money without a leading "+", and only for status
				// "0".
				if ("0".equals(mCurrentAdInfo.getStatus())) {
					tv_reward1.setText(SystemUtils.formatTwoDecimals(String.valueOf(mCurrentAdInfo
							.getFirstRunMoney())));
					tv_reward1.setVisibility(View.VISIBLE);
				} else {
					tv_reward1.setVisibility(View.GONE);
				}
				lockScreen.setTargetResources(R.array.ad_invite);
			}
		}
	}

	File shareImgFile;

	/**
	 * Missing url, memo and brief are written into the current ad itself, so those
	 * defaults stay on that object for later shares.
	 */
	public void shareAd(Context context) {
		// Any exception while building or showing the share is caught and dropped, so a failure
		// just shows nothing.
		try {
			ShareSDK.initSDK(context);
			String imageFolderPath = new StringBuilder().append(FileUtils.getSdCardPath())
					.append("/.CalmeRen/Appfile/").toString();

			File pfile = new File(imageFolderPath);

			// The folder is created when missing; it is where the fallback appicon.png is looked
			// up.
			if (!pfile.exists() && !pfile.isDirectory()) {
				pfile.mkdirs();
			}

			if (TextUtils.isEmpty(mCurrentAdInfo.getUrl()))
				mCurrentAdInfo.setUrl(new StringBuilder().append("http://locker.example/invite.aspx?id=").append(appData.inviteCode).toString());
			if (TextUtils.isEmpty(mCurrentAdInfo.getMemo()))
				mCurrentAdInfo.setMemo(StringUtils.formatWithArgs(context, R.string.invite_code_msg));
			if (TextUtils.isEmpty(mCurrentAdInfo.getBrief()))
				mCurrentAdInfo.setBrief(context.getString(R.string.share));

			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(mCurrentAdInfo.getBrief());
			oks.setTitleUrl(mCurrentAdInfo.getUrl());
			String memo = mCurrentAdInfo.getMemo();
			oks.setText(memo);
			// The generated share image is preferred; without it the image is appicon.png in the
			// folder above.
			if (shareImgFile == null) {
				oks.setImagePath(new StringBuilder().append(imageFolderPath).append("appicon.png")
						.toString());
			} else
				oks.setImagePath(shareImgFile.getAbsolutePath());
			oks.setUrl(mCurrentAdInfo.getUrl());
			oks.setComment(memo);
			oks.setSite(context.getString(R.string.app_name));
			oks.setSiteUrl(mCurrentAdInfo.getUrl());

			oks.setShareContentCustomizeCallback(new ShareTitleCustomizer(this, memo, context));
			// When that package is installed the share is pinned to one platform rather than
			// leaving the choice open.
			if (LauncherAppManager.isPackageInstalled(context, "com.tencent.mm"))
				oks.setPlatform("WechatMoments");
			oks.show(context);
		} catch (Exception e) {
		}

	}

	void setupGlowPad() {
		lockScreen = (GlowPadView) findViewById(R.id.lockscreen);
		lockScreen.setOnTouchListener(new PassThroughTouchListener(this));
		lockScreen.setOnTriggerListener(new GlowPadTriggerListener(this));
	}

	/**
	 * Unchecked ads have their cache entry cleared by id through AppConfig.clearAdCache; checked
	 * ones, such as the default invite ad, are left alone.
	 */
	final void openCurrentAd() {
		if (mCurrentAdInfo != null && !mCurrentAdInfo.isChecked())
			AppConfig.clearAdCache(context, mCurrentAdInfo.getId());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Any playback error closes the screen; returning false reports the error as not handled.
		isFinishing();
		finish();
		return false;
	}

	@Override
	public void onVideoStateChanged(boolean isPlaying) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	private void registerTimeReceiver() {
		IntentFilter filter = new IntentFilter();
		// 时间的流逝
		filter.addAction(Intent.ACTION_TIME_TICK);
		// 时间的改变
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// 日期的改变
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		// 时区的改变
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// 打开屏幕
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// 锁屏
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.calmeren.action.INFO_LOADED");

		// 注册广播接收
		context.registerReceiver(receiver, filter);
		mReceiverRegistered = true;
		// Loaded here, during onCreate, so shareAd can read the invite code later.
		appData = AppState.getInstance(activity).getAppData();
	}

	final void refreshAds() {
		refreshAd();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cleanup is guarded so it runs only for what was set up: the overlay view, the
		// registered receiver and the clock's bitmaps.
		if (mLayoutView != null && mIsAddedView)
			wm.removeView(mLayoutView);
		if (receiver != null && mReceiverRegistered) {
			context.unregisterReceiver(receiver);
		}
		if (lockViewController != null)
			lockViewController.recycleBitmaps();
		AppConfig.cleanAQueryCache(context);
	}

	/**
	 * Called on every ACTION_UP through onTouch.
	 */
	private void resetTouch() {
		hasTouchError = false;
		touchFlagSwitch = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * A field initializer, so the array is filled at construction, before onCreate reads it in
	 * initLayout.
	 */
	protected int[] viewIds = new int[]{R.id.h_left, R.id.h_right, R.id.m_left, R.id.m_right, R.id.flag};
	/**
	 * The slot's reward is reported before finishing. stopLock clears isRunning, which
	 * LockActivityNoDisplay checks.
	 */
	final void exitLock() {
		removeRewardPasswdBar();
		stopLock();
	}

	private void stopLock() {
		LockService.isRunning = false;
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode)
			return true; // 禁用back键
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switches the LockActivityNoDisplay component on or off; DONT_KILL_APP keeps the running
	 * process alive through the change.
	 */
	public static void setActivityEnabled(Context context, boolean isEnable) {

		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName(context.getPackageName(),
				LockActivityNoDisplay.class.getName());
		pm.setComponentEnabledSetting(cn, isEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

	}

	public static void lockNoDisplay(Context context, boolean flag) {

		// The component has to be enabled before launch, since a disabled activity cannot be
		// started; afterwards it is disabled again unless AppConfig.enableHomeRule is on.
		setActivityEnabled(context, true);
		ActionLauncher.launch(context, LockActivityNoDisplay.class, flag);
		if (!AppConfig.enableHomeRule.isEnabled())
			setActivityEnabled(context, false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index bits so only the action kind is compared.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			resetTouch();
			break;
		}

		// Returning false leaves the event to the view's own handling.
		return false;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * Serves pages from the view pool built in setupAdPager, with each view matched to the ad at
	 * the same index.
	 */
	public class AdPagerAdapter extends PagerAdapter {

		List views;
		private AQuery aq;

		public void updatePages(ArrayList arrayList, List mAddedPool) {
			ads = arrayList;
			views = mAddedPool;
			notifyDataSetChanged();
		}

		public AdPagerAdapter(ArrayList arrayList, Context context, List views) {
			super();
			this.ads = arrayList;
			this.views = views;
			aq = new AQuery(context);
			this.context = context;
		}

		ArrayList ads;
		private Context context;

		@Override
		public int getCount() {
			// One or two ads give a plain pager with that many pages; three or more give
			// Integer.MAX_VALUE pages, which instantiateItem folds back onto the pool with a
			// modulo.
			if (views.size() == 2)
				return 2;
			return views.size() == 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are not detached here; instead instantiateItem removes a reused view from its old
		 * parent before adding it again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			// For example with three ads, position 601 maps to view 1; the negative correction
			// only applies if a negative position arrives.
			int posi = position % views.size();
			if (posi < 0)
				posi += views.size();
			ImageView v = (ImageView) views.get(posi);
			v.setOnTouchListener(new AdPagerTouchListener(this));
			if (ads != null) {
				AdInfo info = (AdInfo) ads.get(posi);
				v.setTag(info);
				// A single ad keeps the bundled background; with more, AQuery loads the ad's
				// preview file into the recycled view with AdImageCallback as the load callback.
				if (views.size() == 1) v.setImageResource(R.drawable.bg_earn_ls_first);
				else
					aq.recycle(v).id(v)
							.image(info.getPreviewFile(), false, true, -1, 0,
									new AdImageCallback(this, v));
			}

			// The pool view may still sit in the pager from another position, so it is detached
			// first; adding a view that already has a parent throws IllegalStateException.
			ViewParent parent = v.getParent();
			if (parent != null) {
				ViewGroup vg = (ViewGroup) parent;
				vg.removeView(v);
			}
			((ViewPager) container).addView(v);
			return v;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
