/*
 * Tests the lock screen. A screen-off broadcast goes through LockService to a no-display activity,
 * which starts LockActivity. The screen's ad pager is fed by ads fetched on a timed refresh, and
 * its glow pad targets either unlock or open the current ad, with payouts recorded by the stub
 * server. setUp logs in, sets the vip value, turns the lock switch on, clears the guide flag and
 * three ad_time slot flags, and then creates the service. Tests read and set the LockService
 * statics isRunning, isPaused and pendingAds, and they read a private LockActivity field by
 * reflection. Balances are checked only after waiting for the asynchronous earn requests.
 */
package com.calmeren;

import static com.calmeren.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvito.app.ads.AppState;
import com.melvito.app.component.LockActivity;
import com.melvito.app.component.LockActivityNoDisplay;
import com.melvito.app.component.LockService;
import com.melvito.app.component.WebBrowser;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubserver.LockEndpoints;
import stubserver.State;
import stubserver.StubServer;

/** The lock screen: screen off → LockActivity, its ads from the stub, the unlock reward, the glow pad targets. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	/**
	 * This is the server-side record; payout tests read its balance, not the app's.
	 */
	private State.User user;
	/**
	 * Created once per test; getAdInfos on it is the ad cache that the lock screen pages through.
	 */
	private LockService service;

	@Before
	public void setUp() {
		server = TestSupport.server();
		user = TestSupport.login("locker", "secret");
		// The unlock test expects a +0.10 slot label and a 0.10 payout, which equal this value.
		AppState.getInstance(app).getAppData().vip = "0.10";
		// enableNotifyBackup acts as the lock switch; the switched-off test sets it false to stop
		// the lock screen from starting.
		AppConfig.enableNotifyBackup.setBoolean(true);
		// The unlock test expects the current time slot to be unspent, so every slot flag starts
		// false.
		for (int slot = 0; slot < 3; slot++) {
			ConfigStore.putBoolean(app, "ad_time_" + slot, false);
		}
		// The guide is off by default; only theGuideShowsUntilDismissed turns it on.
		ConfigStore.putBoolean(app, "guide_flag", false);
		// Only create() runs. loadAds relies on this creation having scheduled the refresh alarm.
		service = Robolectric.buildService(LockService.class).create().get();
	}

	/** The 2-minute ad refresh fires (its alarm), and the stub's ads arrive. */
	private void loadAds() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		// This is the time left until the alarm. It may be below 120000 ms by however long the
		// test has run since scheduling. For example, 300 ms later it is 119700, which passes;
		// more than 10 s of drift fails.
		long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue("2 minutes: " + delay, delay > 110000 && delay <= 120000);
		// Sends the alarm's PendingIntent directly instead of advancing the clock by two minutes.
		alarm.operation.send();
		// The fetch is asynchronous; the cache is complete once it holds as many ads as the stub
		// returns.
		TestSupport.waitFor(() -> service.getAdInfos().size() == LockEndpoints.loadAds().size());
	}

	private static Set<String> adNames() {
		Set<String> names = new HashSet<String>();
		// The stub ads' names, which are compared against the titles shown on the pager's pages.
		for (Map<String, String> ad : LockEndpoints.loadAds()) {
			names.add(ad.get("Name"));
		}
		return names;
	}

	private LockActivity startLock() {
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		// Idling the main looper runs work the activity posted during setup before the test reads
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
		return lock;
	}

	/** Drags the glow pad's handle to target 0 (right: unlock) or 2 (left: open the ad). */
	private static void drag(LockActivity lock, int target) {
		View pad = lock.findViewById(R.id.lockscreen);
		float cx = pad.getWidth() / 2f;
		float cy = pad.getHeight() / 2f;
		// The drag covers 0.375 of the pad's shorter side: positive (rightward) for target 0,
		// negative for any other target. For example, a 480x800 pad gives 180 px.
		float dx = Math.min(pad.getWidth(), pad.getHeight()) * 0.375f * (target == 0 ? 1 : -1);
		long t = SystemClock.uptimeMillis();
		// A down, a move and an up, each 10 ms apart, form one complete drag for the pad to
		// recognise.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx + dx, cy, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx + dx, cy, 0));
	}

	/** Turns the pager to the next page whose ad has this type; returns that ad. */
	private static AdInfo showAd(LockActivity lock, AdInfo.AdType type) throws Exception {
		ViewPager pager = (ViewPager) lock.findViewById(R.id.ad_float_icon_viewpaper);
		// Read by reflection, so renaming this private field breaks these tests.
		Field current = LockActivity.class.getDeclaredField("mCurrentAdInfo");
		current.setAccessible(true);
		// The loop turns at most 12 pages and throws an AssertionError if no ad of the requested
		// type appears by then.
		for (int i = 0; i < 12; i++) {
			// Turning the page without smooth scroll makes the change take effect as soon as the
			// looper idles.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			AdInfo ad = (AdInfo) current.get(lock);
			if (ad.getType() == type) {
				return ad;
			}
		}
		throw new AssertionError("no " + type + " page");
	}

	@Test
	public void screenOffWithTheLockOnStartsTheLockScreen() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling delivers the broadcast to the receivers the service registered.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(LockService.isRunning);
		// The first started activity is the no-display trampoline, which starts LockActivity and
		// finishes itself.
		Intent trampoline = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivityNoDisplay.class.getName(), trampoline.getComponent().getClassName());
		LockActivityNoDisplay noDisplay = Robolectric.buildActivity(LockActivityNoDisplay.class, trampoline).setup().get();
		Intent lock = shadowOf(noDisplay).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(noDisplay.isFinishing());

		// the clock and date in the device's zone, here one whose date is not GMT+8's, and with no
		// ads yet the one invite page
		TimeZone saved = TimeZone.getDefault();
		// This picks a zone whose date differs from GMT+8's. At 20:00 or later in GMT+8, GMT+14 is
		// six hours ahead and already on the next day (21:00 becomes 03:00). Before 20:00, GMT-12
		// is twenty hours behind and still on the previous day (10:00 becomes 14:00 the day
		// before).
		boolean late = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.HOUR_OF_DAY) >= 20;
		SimpleDateFormat day = new SimpleDateFormat("EEEE|MMMM d", Locale.ENGLISH);
		day.setTimeZone(TimeZone.getTimeZone(late ? "GMT+14" : "GMT-12"));
		// The default zone is changed only while the activity is created, because the clock text
		// is formatted during setup.
		TimeZone.setDefault(day.getTimeZone());
		LockActivity screen = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
		TimeZone.setDefault(saved);
		// The week and date views are joined with a bar to match the "EEEE|MMMM d" pattern in
		// English.
		assertEquals(day.format(new Date()), ((TextView) screen.findViewById(R.id.moblelock_week)).getText() + "|"
				+ ((TextView) screen.findViewById(R.id.moblelock_date)).getText());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.ad_float_icon_viewpaper);
		// With no ads loaded yet, the pager has a single page.
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void withTheLockSwitchedOffScreenOffDoesNothing() {
		AppConfig.enableNotifyBackup.setBoolean(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();

		// With the switch off, the service does not run and no activity is started.
		assertFalse(LockService.isRunning);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void afterTheHomeKeyTheTrampolineGoesToTheSavedHomeApp() {
		// A homekey close-system-dialogs broadcast pauses the service; the trampoline then uses
		// the home app saved here.
		AppConfig.defaultHomeApp.save("com.example.home", "com.example.home.Launcher", "Home");
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LockService.isPaused);

		// Built with no lock intent, the trampoline starts the saved launcher and clears isPaused.
		LockActivityNoDisplay noDisplay = Robolectric.buildActivity(LockActivityNoDisplay.class).setup().get();
		Intent home = shadowOf(noDisplay).getNextStartedActivity();
		assertEquals("com.example.home", home.getComponent().getPackageName());
		assertEquals("com.example.home.Launcher", home.getComponent().getClassName());
		assertFalse(LockService.isPaused);
	}

	@Test
	public void theAdPagerShowsTheStubsAds() throws Exception {
		loadAds();
		StubServer.Request request = server.requests("GetAdList.aspx").get(0);
		assertEquals("locker", request.get("UserName"));
		// ApkPackages lists installed packages, so it includes the app's own package.
		assertTrue(request.get("ApkPackages").contains(app.getPackageName()));

		LockActivity lock = startLock();
		ViewPager pager = (ViewPager) lock.findViewById(R.id.ad_float_icon_viewpaper);
		// three or more pages loop
		assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				// Each child page's tag is its AdInfo. Collecting every child over 12 turns
				// gathers the titles of all loaded pages.
				shown.add(((AdInfo) pager.getChildAt(c).getTag()).getTitle());
			}
		}
		// Equal sets mean every stub ad was shown and nothing else was.
		assertEquals(adNames(), shown);

		// reward labels by type: an app shows its three payments, a link its first-run money
		TextView reward = (TextView) lock.findViewById(R.id.money1);
		showAd(lock, AdInfo.AdType.app);
		assertEquals("+1.00", reward.getText().toString());
		showAd(lock, AdInfo.AdType.link);
		assertEquals("+0.10", reward.getText().toString());
		assertEquals(View.VISIBLE, reward.getVisibility());
		showAd(lock, AdInfo.AdType.joke);
		assertEquals(View.GONE, reward.getVisibility());
	}

	@Test
	@Config(qualifiers = "de")
	public void aCommaLocaleStillLoadsTheAdsAndTheirMoney() throws Exception {
		loadAds();
		LockActivity lock = startLock();
		showAd(lock, AdInfo.AdType.app);
		assertEquals("+1.00", ((TextView) lock.findViewById(R.id.money1)).getText().toString());
	}

	@Test
	public void aRefreshWithMoreAdsLetsTheSinglePageSwipe() throws Exception {
		LockActivity lock = startLock();
		ViewPager pager = (ViewPager) lock.findViewById(R.id.ad_float_icon_viewpaper);
		// This screen is built before any ads are cached, so it starts with one page.
		assertEquals(1, pager.getAdapter().getCount());
		// the ad refresh fires while the lock screen shows, and the ads loaded reload its pages
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		TestSupport.waitFor(() -> service.getAdInfos().size() == LockEndpoints.loadAds().size());
		// The test sends the ads-loaded broadcast by hand after the cache fills, and the screen
		// rebuilds its pages from it.
		app.sendBroadcast(new Intent("com.calmeren.action.INFO_LOADED"));
		shadowOf(Looper.getMainLooper()).idle();
		int shown = pager.getCurrentItem();
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// The swipe runs right to left, from 90% to 10% of the width, in eight 10% steps over 90
		// ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
		// the pager takes the swipe and turns the page
		assertNotEquals(shown, pager.getCurrentItem());
	}

	@Test
	public void unlockingPaysTheTimeSlotOnce() throws Exception {
		LockActivity lock = startLock();
		TextView slotReward = (TextView) lock.findViewById(R.id.money2);
		assertEquals("+0.10", slotReward.getText().toString());
		assertEquals(View.VISIBLE, slotReward.getVisibility());

		// No screen-off broadcast ran in this test, so isRunning is set by hand; the unlock drag
		// must clear it.
		LockService.isRunning = true;
		drag(lock, 0);
		assertTrue(lock.isFinishing());
		assertFalse(LockService.isRunning);
		TestSupport.waitFor(() -> user.balance > 0);
		assertEquals(0.10, user.balance, 0.001);
		// Unlock payouts go to the same Earn.aspx endpoint as ad payouts, told apart by the AdId
		// and EarnFlag checked below.
		StubServer.Request earn = server.requests("Earn.aspx").get(0);
		assertEquals("-3", earn.get("AdId"));
		assertTrue(earn.get("EarnFlag").startsWith("1,"));

		// the slot is spent: no label, and the next unlock pays nothing
		LockActivity again = startLock();
		// Once the slot is paid, the next lock screen hides the slot label.
		assertEquals(View.GONE, again.findViewById(R.id.money2).getVisibility());
		drag(again, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Idling lets any request the second drag posts go out; the count staying at 1 proves it
		// paid nothing.
		assertEquals(1, server.requests("Earn.aspx").size());
	}

	@Test
	public void theGuideShowsUntilDismissed() {
		ConfigStore.putBoolean(app, "guide_flag", true);
		LockActivity lock = startLock();
		assertEquals(View.VISIBLE, lock.findViewById(R.id.iv_guide).getVisibility());
		lock.findViewById(R.id.iv_guide_button).performClick();
		assertEquals(View.GONE, lock.findViewById(R.id.iv_guide).getVisibility());

		// Dismissing the guide persists, so a new lock screen does not show it.
		assertEquals(View.GONE, startLock().findViewById(R.id.iv_guide).getVisibility());
	}

	@Test
	public void openingALinkAdShowsItsPageAndPaysOnce() throws Exception {
		loadAds();
		LockActivity lock = startLock();
		AdInfo link = showAd(lock, AdInfo.AdType.link);
		drag(lock, 2);

		Intent open = shadowOf(lock).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), open.getComponent().getClassName());
		assertTrue(lock.isFinishing());
		// a used ad leaves the cache
		assertEquals(LockEndpoints.loadAds().size() - 1, service.getAdInfos().size());

		WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, open).setup().get();
		// The WebView sits somewhere inside the root layout; find searches that subtree for it.
		WebView web = find(browser.findViewById(R.id.message_detail_webView_root), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(link.getUrl(), url);
		assertTrue(url.contains("u=locker"));
		// Robolectric does not load pages, so the page-finished callback is called by hand; it is
		// what triggers the FirstRun payout.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		TestSupport.waitFor(() -> user.balance > 0);
		assertEquals(0.10, user.balance, 0.001);
		assertEquals("FirstRun", server.requests("Earn.aspx").get(0).get("EarnFlag"));

		// a second page of the same ad is reported, not paid again
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The second finish still sends a request, but the balance below stays at 0.10.
		TestSupport.waitFor(() -> server.requests("Earn.aspx").size() == 2);
		assertEquals(0.10, user.balance, 0.001);

		browser.findViewById(R.id.web_refresh).performClick();
		// The refresh button reloads the WebView exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void theOtherTargetsOpenTheAppPageAndTheShare() throws Exception {
		loadAds();
		LockActivity lock = startLock();
		AdInfo app1 = showAd(lock, AdInfo.AdType.app);
		drag(lock, 2);
		Intent open = shadowOf(lock).getNextStartedActivity();
		assertEquals("com.melvito.app.component.AppDetailActivity", open.getComponent().getClassName());
		// The app ad's detail screen receives the AdInfo as the "data" extra, matched here by id.
		assertEquals(app1.getId(), ((AdInfo) open.getParcelableExtra("data")).getId());

		// A fresh lock screen is built to show the invite page.
		lock = startLock();
		showAd(lock, AdInfo.AdType.invite);
		drag(lock, 2);
		// The share is started from the application context, so its intent is read from the
		// application's shadow.
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("invite.aspx?id=" + user.inviteCode));
		assertTrue(lock.isFinishing());
	}

	/** An installed app's ad is watched: its install is paid once it is seen running (AdManager side of the pay-out). */
	@Test
	public void anInstalledAdAppIsPaidForItsInstall() throws Exception {
		loadAds();
		AdInfo app1 = null;
		// The loop keeps the last app-type ad in the cache. If there is none, app1 stays null and
		// the test fails with a null-pointer error below.
		for (AdInfo ad : service.getAdInfos()) {
			if (ad.getType() == AdInfo.AdType.app) {
				app1 = ad;
			}
		}
		// Marked as pending, as if its download had started; the package-added broadcast must take
		// it out of the list.
		LockService.pendingAds.add(app1);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app1.getPackageName()));
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LockService.pendingAds.isEmpty());

		// the app is installed and then seen among the recent tasks
		ComponentName main = new ComponentName(app1.getPackageName(), app1.getPackageName() + ".Main");
		// The app is made resolvable and placed among the recent tasks, so refresh() can see it
		// running and pay for the install.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(main);
		tasks.add(task);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setRecentTasks(tasks);
		service.refresh();
		TestSupport.waitFor(() -> user.balance > 0);
		// The install pays 0.50 on the server side.
		assertEquals(0.50, user.balance, 0.001);
		assertEquals("Install", server.requests("Earn.aspx").get(0).get("EarnFlag"));
	}
}
