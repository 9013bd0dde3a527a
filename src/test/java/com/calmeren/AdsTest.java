/*
 * Covers the screen with three pager tabs, the ad detail screen, download enqueueing and the
 * install payout, against the stub server with "ada" logged in. setUp also creates LockService,
 * and the tests read its static lists: adInfos holds registered downloads and pendingAds holds ads
 * waiting for their install. Tests that need a package on disk copy the bundled wordpuzzle.apk
 * resource into AppConfig.downloadTempDir, and tearDown deletes it. The helpers open, tab and
 * detail build screens and idle the main looper so posted work runs; waitFor covers the replies
 * from the server.
 */
package com.calmeren;

import static com.calmeren.HomeTest.rows;
import static com.calmeren.HomeTest.started;
import static com.calmeren.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.app.ads.AppState;
import com.melvito.app.component.AppDetailActivity;
import com.melvito.app.component.LockService;
import com.melvito.app.component.LoginActivity;
import com.melvito.app.component.MakeMoreMoney;
import com.melvito.app.data.AdInfo;
import com.melvito.app.list.AdListAdapter;
import com.melvito.framework.lib.twowayview.TwoWayGridView;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** MakeMoreMoney's three tabs, the app ad detail screen, downloads and the paid install. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The recommended app ad of stubs/server/ads.tsv. */
	private static final String AD_ID = "102";
	/**
	 * Package name of the ad's app. It is used for the detail request, the package-added broadcast
	 * and the faked recent task.
	 */
	private static final String PACKAGE = "com.example.wordpuzzle";

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	/**
	 * The server's record of the logged-in user; the install test reads its balance.
	 */
	private State.User user;

	@Before
	public void setUp() {
		server = TestSupport.server();
		user = TestSupport.login("ada", "secret");
		// The service is only created, not started or bound, so its setup runs before the screens
		// use its lists.
		Robolectric.buildService(LockService.class).create();
		network(true, true);
	}

	@After
	public void tearDown() {
		// delete() just returns false when the file is absent, which it is in tests that never
		// copy the package.
		new File(AppConfig.downloadTempDir, "__Word Puzzle__.apk").delete();
	}

	/** Wi-Fi and/or the mobile network connected. */
	private void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, the network type, subtype 0, available = true, and
		// whether it is connected.
		NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi);
		NetworkInfo m = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile);
		// Wi-Fi is the active network when it is up, mobile is active when only mobile is up, and
		// there is no active network when neither is. For example, network(false, true) makes
		// mobile active.
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		// NetworkUtils is told to read the state again, because changing the shadows alone does
		// not update what it holds.
		NetworkUtils.updateNetworkState(app);
	}

	/** The package of the ad's app, downloaded into the app's download folder (as DownloadManager names it). */
	private File downloadedApk() throws Exception {
		File apk = new File(AppConfig.downloadTempDir, "__Word Puzzle__.apk");
		apk.getParentFile().mkdirs();
		try (InputStream in = AdsTest.class.getResourceAsStream("wordpuzzle.apk")) {
			// Files.copy refuses to overwrite an existing target, which is one reason tearDown
			// removes the file after every test.
			Files.copy(in, apk.toPath());
		}
		return apk;
	}

	private static ActivityController<MakeMoreMoney> open(int which) {
		// EARNACTIVITY_WHICH picks the starting tab: open(1) starts on tab 1, the downloads tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeMoreMoney.class).putExtra("EARNACTIVITY_WHICH", which);
		ActivityController<MakeMoreMoney> controller = Robolectric.buildActivity(MakeMoreMoney.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Turns to a tab and returns the rows its list shows. */
	private static List<View> tab(MakeMoreMoney activity, int i) {
		((ViewPager) activity.findViewById(R.id.eviewPager)).setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position. A
		// page exists only once the pager has created it, which is why the pager is turned and
		// idled first.
		View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.eviewPager + ":" + i).getView();
		View list = page.findViewById(R.id.money_listView);
		// A tab's list may be wrapped in a pull-to-refresh view, in which case the real ListView
		// inside it is used.
		ListView listView = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		return rows(listView, R.id.item_ad_name);
	}

	private static View button(View row) {
		return row.findViewById(R.id.download_btn);
	}

	private List<DownloadManager.Request> downloads() {
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		List<DownloadManager.Request> list = new ArrayList<DownloadManager.Request>();
		// The shadow hands out requests by id only, so ids are scanned from 0 until as many
		// requests are found as it counts. The bound of 100 stops the scan if the ids are sparse.
		for (long id = 0; id < 100 && list.size() < shadowOf(dm).getRequestCount(); id++) {
			if (shadowOf(dm).getRequest(id) != null) {
				list.add(shadowOf(dm).getRequest(id));
			}
		}
		return list;
	}

	private static String title(MakeMoreMoney activity) {
		return ((TextView) activity.findViewById(R.id.c_title)).getText().toString();
	}

	@Test
	public void eachTabListsWhatTheStubServes() throws Exception {
		// The package is put on disk and its ad registered before the screen opens. The wait for
		// DownloadAd.aspx makes sure the registration is done, since the listener ignores every
		// callback.
		File apk = downloadedApk();
		ActionLauncher.startDownload(app, AD_ID, new NetworkUtils.ResponseListener() {
			public void onStart(String url) {
			}

			public void onFinish(String url) {
			}

			public void onSuccess(Object result, String url) {
			}

			public void onError(NetworkUtils.ErrorType type, String message, String url) {
			}
		});
		TestSupport.waitFor(() -> server.requests("DownloadAd.aspx").size() == 1);

		MakeMoreMoney activity = open(1).get();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.eviewPager)).getCurrentItem());
		assertEquals("My downloads", title(activity));
		TestSupport.waitFor(() -> tab(activity, 1).size() == 1);
		// the registered ad, its package found on the device
		assertEquals("Word Puzzle|Downloads: 1520|1.00 yuan|Install|", texts(tab(activity, 1).get(0)));
		button(tab(activity, 1).get(0)).performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		// Pressing Install queues the ad in pendingAds, so it can be paid once the package is
		// installed.
		assertEquals(AD_ID, LockService.pendingAds.get(0).getId());

		TestSupport.waitFor(() -> tab(activity, 0).size() == 1);
		assertEquals(app.getString(R.string.app_name), title(activity));
		// (the lock screen's own ad list goes to adserver.example)
		StubServer.Request list = server.requests("GetAdList.aspx").stream().filter(r -> r.host.startsWith("api.example")).findFirst().get();
		// The recommended list asks for the first page, numbered 0.
		assertEquals("true", list.get("IsRecommend"));
		assertEquals("0", list.get("page"));
		assertEquals("Word Puzzle|Downloads: 1520|1.00 yuan|Install|", texts(tab(activity, 0).get(0)));

		List<View> packages = tab(activity, 2);
		assertEquals("Packages", title(activity));
		assertEquals("Word Puzzle|0.00M  Not installed|Install|", texts(packages.get(0)));

		// a screen made again (turned) makes its pages again
		MakeMoreMoney again = open(2).recreate().get();
		assertEquals(1, tab(again, 2).size());
	}

	@Test
	public void aDownloadIsRegisteredAndEnqueuesTheAdsUrl() {
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<MakeMoreMoney> controller = open(0);
		MakeMoreMoney activity = controller.get();
		TestSupport.waitFor(() -> tab(activity, 0).size() == 1);
		View download = button(tab(activity, 0).get(0));
		// No package is on disk in this test, so the row offers Download.
		assertEquals("Download", ((TextView) download).getText().toString());
		download.performClick();

		// The wait ends when DownloadManager holds one enqueued request. That happens only after
		// the download is registered with DownloadAd.aspx.
		TestSupport.waitFor(() -> downloads().size() == 1);
		StubServer.Request registered = server.requests("DownloadAd.aspx").get(0);
		assertEquals(AD_ID, registered.get("AdId"));
		assertEquals("ada", registered.get("UserName"));
		assertEquals("http://adserver.example/download/wordpuzzle.apk", shadowOf(downloads().get(0)).getUri().toString());
		assertEquals("Downloading", ((TextView) download).getText().toString());
		assertEquals(AD_ID, LockService.adInfos.get(0).getId());

		// back on the screen, the downloads tab lists it, still downloading
		controller.pause().resume();
		TestSupport.waitFor(() -> tab(activity, 1).size() == 1);
		assertEquals("Downloading", ((TextView) button(tab(activity, 1).get(0))).getText().toString());
	}

	@Test
	public void installingAPackageFromTheListReportsInstallAndTheBalanceGrows() throws Exception {
		// The package is copied before the screen opens, so the packages tab has a row to press.
		File apk = downloadedApk();
		ActivityController<MakeMoreMoney> controller = open(2);
		MakeMoreMoney activity = controller.get();
		button(tab(activity, 2).get(0)).performClick();
		assertEquals(Uri.fromFile(apk), shadowOf(activity).getNextStartedActivity().getData());
		// the package's ad is fetched to be paid once installed
		TestSupport.waitFor(() -> LockService.pendingAds.size() == 1);
		assertEquals(PACKAGE, server.requests("GetApkAdInfo.aspx").get(0).get("packname"));

		// The package-added broadcast carries a "package:" URI. Idling lets the receiver run, and
		// it takes the ad out of pendingAds.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LockService.pendingAds.isEmpty());
		// the user opens the new app, then comes back
		ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".Main");
		// The package's main activity is registered and made the base of the only recent task. The
		// resume that follows then leads to the Earn.aspx request checked below.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(main);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));
		controller.pause().resume();

		TestSupport.waitFor(() -> user.balance > 0);
		// The balance is a floating value, so it is compared within 0.001.
		assertEquals(0.50, user.balance, 0.001);
		StubServer.Request earn = server.requests("Earn.aspx").get(0);
		assertEquals("Install", earn.get("EarnFlag"));
		assertEquals(AD_ID, earn.get("AdId"));
	}

	@Test
	public void theClearButtonSelectsThenDeletesPackages() throws Exception {
		File apk = downloadedApk();
		MakeMoreMoney activity = open(2).get();
		// The page itself is fetched because the clear button belongs to the page, not to a list
		// row.
		View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.eviewPager + ":2").getView();
		TextView clear = (TextView) page.findViewById(R.id.clear);
		assertEquals("Clear packages", clear.getText().toString());
		// The first click only switches to select mode, renaming the button and hiding each row's
		// download button. The second click, after a row is selected, deletes the file and returns
		// to the first mode.
		clear.performClick();
		assertEquals("Delete selected", clear.getText().toString());
		View row = tab(activity, 2).get(0);
		assertEquals(View.GONE, button(row).getVisibility());
		row.findViewById(R.id.select).performClick();
		clear.performClick();

		assertFalse(apk.exists());
		assertEquals("The selected packages were deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("Clear packages", clear.getText().toString());
		assertEquals(0, tab(activity, 2).size());
		// with no packages the button does nothing
		clear.performClick();
		assertEquals("Clear packages", clear.getText().toString());
	}

	@Test
	public void aDownloadRowWithoutAPackageOnlyToasts() {
		// The ad has an id and button text but nothing to download. The adapter shows "No package"
		// and only toasts, and idling proves that no registration request follows.
		AdInfo ad = new AdInfo();
		ad.setId("9");
		ad.setButtonText("Download");
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		ads.add(ad);
		// The adapter is used directly, with no recycled view and no parent, to get row 0.
		View row = new AdListAdapter(app, ads).getView(0, null, null);
		assertEquals("No package", ((TextView) button(row)).getText().toString());
		button(row).performClick();
		assertEquals("This app has no package to download", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests("DownloadAd.aspx").isEmpty());
	}

	/** The first tab's row opens the ad's detail screen. */
	private AppDetailActivity detail() {
		MakeMoreMoney activity = open(0).get();
		TestSupport.waitFor(() -> tab(activity, 0).size() == 1);
		// Clicking the recommended row starts the detail screen. That intent is then built into a
		// real activity and idled so its first load is posted.
		tab(activity, 0).get(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	@Test
	public void theDetailScreenShowsTheAdAndItsButtonDownloadsOnWifi() {
		AppDetailActivity detail = detail();
		View content = detail.findViewById(R.id.pull_refresh_scrollview);
		// The second header line appears only once the detail reply is shown, so the test waits
		// for it.
		TestSupport.waitFor(() -> detail.findViewById(R.id.mi_1).isShown());
		assertEquals("Word Puzzle", ((TextView) detail.findViewById(R.id.mi_0)).getText().toString());
		assertEquals("1520 downloads · 2.3 MB", ((TextView) detail.findViewById(R.id.mi_1)).getText().toString());
		assertEquals("1.00", ((TextView) detail.findViewById(R.id.ri_0)).getText().toString());
		assertTrue(texts(content).contains("Install, open it for 3 minutes"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.jlsm).getVisibility());
		// the screenshots: PreviewFile1..3
		assertEquals(3, ((android.view.ViewGroup) ((TwoWayGridView) detail.findViewById(R.id.ov)).getChildAt(0)).getChildCount());
		assertEquals(PACKAGE, server.requests("GetRecommendAppDetail.aspx").get(0).get("package"));
		TextView more = (TextView) detail.findViewById(R.id.tj_1);
		// Each click on jview toggles the description, and tj_1 swaps between Less and More.
		detail.findViewById(R.id.jview).performClick();
		assertEquals("Less", more.getText().toString());
		detail.findViewById(R.id.jview).performClick();
		assertEquals("More", more.getText().toString());

		// With Wi-Fi up, the bottom button registers and enqueues the download without asking.
		detail.findViewById(R.id.bottom_center).performClick();
		TestSupport.waitFor(() -> downloads().size() == 1);
		assertEquals(AD_ID, server.requests("DownloadAd.aspx").get(0).get("AdId"));
		assertEquals("Downloading", ((TextView) detail.findViewById(R.id.bottom_center)).getText().toString());
	}

	@Test
	public void offWifiTheDetailButtonAsksFirstAndWithoutNetworkItWarns() {
		AppDetailActivity detail = detail();
		// With only mobile up, the first click shows a no_wifi dialog and enqueues nothing. Two
		// confirmations are needed before the download starts.
		network(false, true);
		detail.findViewById(R.id.bottom_center).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains(app.getString(R.string.no_wifi)));
		assertTrue(downloads().isEmpty());
		ask.findViewById(R.id.confirm).performClick();
		// the downloader asks once more before it starts
		assertTrue(ShadowDialog.getLatestDialog() != ask);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals(1, downloads().size());

		LockService.adInfos.clear();
		// With no network at all, DownloadAd.aspx is still recorded on the stub server, but no new
		// download is enqueued and the network error toast shows. The count stays at 1.
		network(false, false);
		detail.findViewById(R.id.bottom_center).performClick();
		TestSupport.waitFor(() -> server.requests("DownloadAd.aspx").size() == 2);
		TestSupport.waitFor(() -> app.getString(R.string.comm_error_network).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, downloads().size());
	}

	@Test
	public void theDetailButtonSendsALoggedOutUserToLogin() {
		// Only the in-memory user ID is blanked. The ad is built by hand and passed as the "data"
		// extra, so no list or server call is needed to open the screen.
		AppState.getInstance(app).getAppData().userId = "";
		AdInfo ad = new AdInfo();
		ad.setId(AD_ID);
		ad.setTitle("Word Puzzle");
		ad.setPackageName(PACKAGE);
		Intent intent = new Intent(app, AppDetailActivity.class).putExtra("data", ad);
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.bottom_center).performClick();
		assertEquals(LoginActivity.class.getName(), started(detail));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests("DownloadAd.aspx").isEmpty());
		// After login opens, no registration request is made and no further activity is started.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
