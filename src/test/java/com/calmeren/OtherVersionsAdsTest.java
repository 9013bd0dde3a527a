/*
 * Robolectric tests that start the ad list, web page, app detail, chest, order share and
 * withdrawal share screens, plus the download table dialog, straight from their intents. They run
 * them against the stub server and check the recorded requests, the views, the started intents,
 * the toasts and the user's balance. Before each test, setUp takes the server and logs in a user
 * record, which tests change directly to set rewards and read the balance. Replies arrive
 * asynchronously, so most checks wait with TestSupport.waitFor before asserting. Helpers read the
 * shared text from a chooser intent, fire a pull-to-refresh through the library's own listener,
 * and fake a connected Wi-Fi network.
 */
package com.calmeren;

import static com.calmeren.TestSupport.start;
import static com.calmeren.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melvito.app.component.AppDetailActivity;
import com.melvito.app.component.AttendenceDetailActivity;
import com.melvito.app.component.CommonAdListActivity;
import com.melvito.app.component.CommonOpenUri;
import com.melvito.app.component.EverydayAttendenceActivity;
import com.melvito.app.component.ExchangeShare;
import com.melvito.app.component.ExtensionAppDetailActivity;
import com.melvito.app.component.InordertoShare;
import com.melvito.app.component.LockLoading;
import com.melvito.app.component.LoginActivity;
import com.melvito.app.component.LockService;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.ConfigStore;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.widget.TableScreenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import stubserver.State;
import stubserver.StubServer;

/**
 * The ad, chest and share screens of other versions of the app (issue 13): nothing in this version
 * starts them, so each is started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsAdsTest {

	/**
	 * The Robolectric application, used to build intents, reach system services and read the
	 * stored config flags.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private State.User user;

	@Before
	public void setUp() {
		// The server records every request by page name, so tests can check the parameters the
		// screens sent.
		server = TestSupport.server();
		user = TestSupport.login("alice", "secret1");
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The text a share hands to the chooser (OnekeyShare's stand-in). */
	private static String sharedText(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second share in
		// the same test reads the next one; the send intent is expected wrapped in a chooser under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** A pull down, as the library reports it. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshBase view) throws Exception {
		// The listener field is private, so reflection reads it and onRefresh runs the same
		// callback a finished pull would; a renamed field throws NoSuchFieldException and fails
		// the test.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(view)).onRefresh(view);
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the per-type and the active network info are set, then
		// NetworkUtils.updateNetworkState refreshes the app's own network state; the download
		// table test depends on this.
		NetworkInfo w = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, true);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setActiveNetworkInfo(w);
		NetworkUtils.updateNetworkState(app);
	}

	@Test
	public void adListLoadsTheRecommendedAdsAndOpensOne() {
		// setup() drives the activity through create, start and resume; the "type" extra of 1
		// selects the list that sends IsRecommend=true.
		ActivityController<CommonAdListActivity> controller = Robolectric.buildActivity(CommonAdListActivity.class,
				new Intent(app, CommonAdListActivity.class).putExtra("type", 1)).setup();
		CommonAdListActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.money_listView);
		// The adapter fills only once the GetAdList reply is handled, so the wait must come before
		// any count check.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		StubServer.Request request = server.requests("GetAdList.aspx").get(0);
		assertTrue(request.https);
		assertEquals("true", request.get("IsRecommend"));
		assertEquals("alice", request.get("UserName"));
		// ApkPackages carries the device's installed package names, and the app's own package has
		// to be among them.
		assertTrue(request.get("ApkPackages").contains("com.calmeren"));

		// only the recommended ad of the data file, its button offering the whole reward
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Word Puzzle", text(row.findViewById(R.id.item_ad_name)));
		assertEquals("Earn 1.00 yuan", text(row.findViewById(R.id.download_btn)));
		// Tapping a row opens the ad's detail screen, checked by the component class of the next
		// started intent.
		row.performClick();
		assertEquals(AppDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// back on the list, an ad neither downloading nor installed still offers its reward
		controller.pause().resume();
		assertEquals("Earn 1.00 yuan", text(list.getAdapter().getView(0, null, list).findViewById(R.id.download_btn)));
	}

	@Test
	public void webPageOpensItsUrlAndCloses() {
		String url = "http://adserver.example/page/ad.html?id=101";
		CommonOpenUri screen = start(CommonOpenUri.class,
				new Intent(app, CommonOpenUri.class).putExtra("open_url", url).putExtra("open_title", "City news"));
		assertEquals("City news", text(screen.findViewById(R.id.c_title)));
		// find locates the page's WebView in the decor view, and the shadow reports the URL it
		// last loaded, which must be the open_url extra unchanged.
		assertEquals(url, shadowOf(find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		// The left title button closes the screen.
		screen.findViewById(R.id.title_left).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void appDetailShowsTheManifestAppAddsTheShortcutAndDownloads() throws Exception {
		// The lock service is created before the detail screen starts, so the screen runs with the
		// service in place.
		Robolectric.buildService(LockService.class).create();
		ExtensionAppDetailActivity screen = start(ExtensionAppDetailActivity.class,
				new Intent(app, ExtensionAppDetailActivity.class));
		assertEquals("Word Puzzle", text(screen.findViewById(R.id.text_title)));
		// The count line joins the download count and the package size into one string.
		assertEquals("152 downloads 3.2 MB", text(screen.findViewById(R.id.text_count)));

		// The launcher shortcut goes out as a broadcast; the filter keeps the first
		// INSTALL_SHORTCUT intent, and get() fails the test if there is none.
		Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LockLoading.class.getName(), target.getComponent().getClassName());
		assertEquals("com.android.action.shortcut", target.getAction());
		// The isAddShortcut flag must read true once the shortcut has been sent.
		assertEquals("true", ConfigStore.getBoolean(app, "isAddShortcut", false));

		// a pull asks for two recommended ads of this device
		pull((PullToRefreshBase) screen.findViewById(R.id.pull_refresh_scrollview));
		ListView list = (ListView) screen.findViewById(R.id.money_listView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		// Only the request with pagesize 2 comes from the pull, because the screen may send other
		// GetAdList requests; this one goes to the share server's host.
		StubServer.Request request = server.requests("GetAdList.aspx").stream()
				.filter(r -> "2".equals(r.get("pagesize"))).findFirst().get();
		assertEquals("www.share-server.example", request.host);
		assertTrue(request.get("DeviceFlag").length() > 0);
		assertEquals("Word Puzzle", ((AdInfo) list.getAdapter().getItem(0)).getTitle());
		// The item from the reply keeps its recommend flag of 1.
		assertEquals(1, ((AdInfo) list.getAdapter().getItem(0)).getRecommend());

		// Tapping the progress bar starts the download as an ACTION_VIEW intent on the apk URL.
		screen.findViewById(R.id.myView_ProgressBar).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://adserver.example/download/wordpuzzle.apk", view.getDataString());
	}

	@Test
	public void chestOpensOnArrivalThenItsShareEarnsOnce() {
		// A share pays 0.25 and the chest pays 0.50, so the balance goes 0.50 after opening and
		// 0.50 + 0.25 = 0.75 after sharing.
		user.shareMoney = 0.25;
		EverydayAttendenceActivity chest = start(EverydayAttendenceActivity.class,
				new Intent(app, EverydayAttendenceActivity.class));
		// Opening the chest starts the detail screen and finishes the chest screen.
		chest.findViewById(R.id.open_treasure).performClick();
		Intent next = shadowOf(chest).getNextStartedActivity();
		assertEquals(AttendenceDetailActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(chest.isFinishing());

		// The detail screen is started with the exact intent the chest screen sent.
		AttendenceDetailActivity detail = start(AttendenceDetailActivity.class, next);
		TextView button = (TextView) detail.findViewById(R.id.open_treasure);
		// The button turns to "Share" only once the screen has opened the chest on arrival.
		TestSupport.waitFor(() -> text(button).equals("Share"));
		assertEquals("Today's chest holds 0.50 yuan", text(detail.findViewById(R.id.description_two)));
		assertEquals("You got 0.50 yuan from the chest!", ShadowToast.getTextOfLatestToast());
		assertEquals(0.5, user.balance, 0.001);

		// the chest is open: its button shares it, and the share that went out is paid the user's share money
		button.performClick();
		// Two OpenTreasure requests are expected, one from arrival and one from the share tap, and
		// the chooser must have been started before reading it.
		TestSupport.waitFor(() -> server.requests("OpenTreasure.aspx").size() == 2 && shadowOf(detail).peekNextStartedActivity() != null);
		assertTrue(sharedText(detail).contains("http://adserver.example/invite.aspx?id=" + user.inviteCode));
		TestSupport.waitFor(() -> "Thanks for sharing! You earned 0.25 yuan.".equals(ShadowToast.getTextOfLatestToast()));
		// The earning is sent with the EarnFlag "Share".
		assertEquals("Share", server.requests("Earn.aspx").get(0).get("EarnFlag"));
		assertEquals(0.75, user.balance, 0.001);
	}

	@Test
	public void chestButtonTappedBeforeItsRepliesArriveOpensTheChest() {
		// The screen is built with no intent extras and tapped straight away, before its requests
		// are answered.
		AttendenceDetailActivity detail = Robolectric.buildActivity(AttendenceDetailActivity.class).create().start().resume().get();
		detail.findViewById(R.id.open_treasure).performClick();
		// The chest still opens once: both OpenTreasure requests arrive and the balance is 0.50.
		TestSupport.waitFor(() -> server.requests("OpenTreasure.aspx").size() == 2);
		assertEquals(0.5, user.balance, 0.001);
	}

	@Test
	public void orderShareEarnsWhatTheScreenShowsOncePerOrder() {
		user.shareMoney = 0.25;
		// Logging in through the screen gives the app a session, so the share screen's Earn
		// request is made for this user.
		LoginActivity login = TestSupport.loginScreen(user.name, "secret1");
		TestSupport.waitFor(login::isFinishing);
		// the cache cleared in the settings took the app's folder with it
		ActionLauncher.deleteRecursive(AppConfig.rootDir + "/.CalmeRen/");
		ActivityController<InordertoShare> controller = Robolectric.buildActivity(InordertoShare.class, new Intent(app,
				InordertoShare.class).putExtra("Id", "77").putExtra("Name", "Power bank").putExtra("Icon", "http://shop.example/img/77.png")).setup();
		InordertoShare screen = controller.get();
		assertEquals("Power bank", text(screen.findViewById(R.id.order_share_text)));
		// The tip shows the user's share money of 0.25.
		assertEquals("Share this order with your friends and earn 0.25 yuan", text(screen.findViewById(R.id.share_tip_context)));
		// back from another screen before sharing: paused and resumed
		controller.pause().resume();
		screen.findViewById(R.id.order_share_go).performClick();
		assertTrue(sharedText(screen).contains("Power bank"));
		// The icon is written to Appfile/appicon.png on the SD card path before the share goes
		// out.
		assertTrue(new File(FileUtils.getSdCardPath() + "/.CalmeRen/Appfile/appicon.png").exists());

		TestSupport.waitFor(() -> "Thanks for sharing! You earned 0.25 yuan.".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one Earn request follows the first share.
		assertEquals(1, server.requests("Earn.aspx").size());
		StubServer.Request earn = server.requests("Earn.aspx").get(0);
		assertEquals("Inordertoshare", earn.get("EarnFlag"));
		// The order share is sent with the flag Inordertoshare, AdId -10 and the same 0.25 the tip
		// showed.
		assertEquals("-10", earn.get("AdId"));
		assertEquals("0.25", earn.get("EarnMoney"));
		// the same order shared again is refused
		screen.findViewById(R.id.order_share_go).performClick();
		// The second share sends a second Earn request, which the server refuses, so the balance
		// stays at 0.25.
		TestSupport.waitFor(() -> server.requests("Earn.aspx").size() == 2);
		assertEquals(0.25, user.balance, 0.001);
	}

	@Test
	public void withdrawalShareLinksTheProductAndClosesWhenDone() {
		// A sort_code of "Withdraw" changes the button to the withdrawal wording.
		ExchangeShare screen = start(ExchangeShare.class, new Intent(app, ExchangeShare.class)
				.putExtra("Name", "Alipay 10 yuan").putExtra("virtual_product_id", "5").putExtra("sort_code", "Withdraw"));
		assertEquals("Share the withdrawal", text(screen.findViewById(R.id.order_share_go)));
		screen.findViewById(R.id.order_share_go).performClick();
		// The link is built from virtual_product_id, here ID=5.
		assertTrue(sharedText(screen).contains("http://www.share-server.example/ShareToGetMoney.aspx?ID=5"));
		// The screen finishes through posted work, so the main looper must be run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void downloadTableDownloadsTheCheckedAds() {
		// The dialog is opened on Wi-Fi.
		wifi();
		// A plain started activity gives the dialog a window to show in.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		// Two ads, 102 and 107, each with a title and a download URL built from its id.
		for (String id : new String[] { "102", "107" }) {
			AdInfo ad = new AdInfo();
			ad.setId(id);
			ad.setTitle("App " + id);
			ad.setUrl("http://adserver.example/download/app" + id + ".apk");
			ads.add(ad);
		}
		TableScreenDialog dialog = new TableScreenDialog(host, R.style.DialogTheme, true, "8", ads);
		dialog.show();
		// The third checkbox row is hidden for this dialog.
		assertEquals(View.GONE, dialog.findViewById(R.id.linearlayout_checkbox_three).getVisibility());
		// Tapping the second checkbox row and then go leaves one download request and one queued
		// ad, App 102.
		dialog.findViewById(R.id.linearlayout_checkbox_two).performClick();
		dialog.findViewById(R.id.table_screen_go).performClick();

		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The DownloadManager shadow counts the enqueued requests.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(1, LockService.adInfos.size());
		assertEquals("App 102", LockService.adInfos.get(0).getTitle());
		// The auto_flag_download flag is stored as true.
		assertEquals("true", ConfigStore.getBoolean(app, "auto_flag_download", false));
	}
}
