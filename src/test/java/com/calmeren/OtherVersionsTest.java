/*
 * Robolectric tests that start the settings, invite, task, record, small editor and about screens
 * from their intents, and attach the profile and app list fragments to a plain FragmentActivity.
 * They run them against the stub server. attach commits a fragment, runs the pending transactions
 * and idles the main looper, so the fragment's view exists when it returns. clickKey finds a
 * settings row by its item key and clicks it, and next reads the class of the next started
 * activity. MediaScanner is registered under the media store authority for the camera path of the
 * wallpaper test, and answers call() with a file URI for the path it is given.
 */
package com.calmeren;

import static com.calmeren.HomeTest.rows;
import static com.calmeren.HomeTest.texts;
import static com.calmeren.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.app.component.AboutInfoDetail;
import com.melvito.app.component.BriefAvtivity;
import com.melvito.app.component.CommonProblem;
import com.melvito.app.component.InviteActivity;
import com.melvito.app.component.LockService;
import com.melvito.app.component.LoginActivity;
import com.melvito.app.component.MeTaskActivity;
import com.melvito.app.component.QQActivity;
import com.melvito.app.component.RecordApplicationActivity;
import com.melvito.app.component.SettingActivity;
import com.melvito.app.component.SignatureActivity;
import com.melvito.app.data.AdInfo;
import com.melvito.app.db.AppRunColumn;
import com.melvito.app.fragment.AppListFragment;
import com.melvito.app.fragment.MeFragment;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.pdata.AppRunInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.AdsEndpoints;
import stubserver.HomeEndpoints;
import stubserver.State;
import stubserver.StubServer;

/**
 * The screens of other versions of the app (issue 12): nothing in this version starts them, so each
 * is started by its intent, and each fragment is attached to an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

	/**
	 * The Robolectric application, used to build intents and read string resources for comparison.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		// No user is logged in here; each test that needs one logs in its own.
		server = TestSupport.server();
	}

	/** The fragment added to a plain FragmentActivity through the support FragmentManager. */
	private static <T extends Fragment> T attach(T fragment) {
		// setup() brings the host through resume, so the fragment is added to a running activity.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// executePendingTransactions makes the commit take effect now instead of on a later looper
		// pass, and idling then runs any work the fragment posted.
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static ListView listOf(View pullList) {
		// The pull-to-refresh widget wraps a ListView, and getRefreshableView returns that inner
		// list, which holds the adapter and rows.
		return ((PullToRefreshListView) pullList).getRefreshableView();
	}

	/** Clicks the settings row with this key. */
	private static void clickKey(ListView list, int key) {
		// A linear scan over the adapter; items that are not SettingsAdapter.BaseItem never match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SettingsAdapter.BaseItem && ((SettingsAdapter.BaseItem) item).key == key) {
				// The row view comes from getView(i, null, list) and both position and id are i;
				// the looper is idled so work posted by the click runs before the caller asserts.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing key fails the test instead of passing silently.
		fail("no row " + key);
	}

	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started; otherwise the started class name. It consumes the
		// intent, so each call reads the next one.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void settingRowsOpenTheirScreensAndClearTheCache() throws Exception {
		SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		ListView list = (ListView) settings.findViewById(R.id.list);
		// Key 11 opens CommonProblem and key 15 opens BriefAvtivity.
		clickKey(list, 11);
		assertEquals(CommonProblem.class.getName(), next(settings));
		clickKey(list, 15);
		assertEquals(BriefAvtivity.class.getName(), next(settings));

		// A file planted in the app's image folder must be gone after clearing.
		File cached = new File(AppConfig.rootDir + "/.CalmeRen/image/cached.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		clickKey(list, 14);
		// Key 14 first shows a dialog with the delete-all text; only its confirm button clears.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.comm_delete_all_data)));
		dialog.findViewById(R.id.confirm).performClick();
		// Three seconds of looper time let delayed clearing work and the success toast run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(cached.exists());
		assertEquals(app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingIsRefusedWhileAdsDownload() {
		// A non-empty LockService.adInfos makes the settings refuse to clear the cache and toast
		// the refusal.
		LockService.adInfos.add(new AdInfo());
		SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		clickKey((ListView) settings.findViewById(R.id.list), 14);
		assertEquals(app.getString(R.string.not_allow_clear_cache), ShadowToast.getTextOfLatestToast());
	}

	/** The device's media scanner, as far as a camera intent with a file to write needs it. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void wallpaperComesFromTheCameraOrTheGallery() {
		// The provider is registered under MediaStore.AUTHORITY before the settings screen starts.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		ListView list = (ListView) settings.findViewById(R.id.list);
		clickKey(list, 13);
		// In the dialog for key 13, confirm picks the camera, started for request code 2 with
		// EXTRA_OUTPUT pointing at temp_image.jpg on the SD card path.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(2, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(Uri.fromFile(new File(FileUtils.getSdCardPath() + "/temp_image.jpg")),
				camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		clickKey(list, 13);
		// The other button picks the gallery, started for request code 3 with ACTION_PICK.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(3, gallery.requestCode);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// a gallery answers with a content URI, read through the content resolver
		shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/12")));
	}

	@Test
	public void alertSwitchIsSaved() {
		// The switch starts enabled, so one tap must turn it off.
		AppConfig.enableNotify.setBoolean(true);
		SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		ListView list = (ListView) settings.findViewById(R.id.list);
		// Row 0 holds the alert switch.
		list.getAdapter().getView(0, null, list).findViewById(R.id.setting_select).performClick();
		assertFalse(AppConfig.enableNotify.isEnabled());
	}

	@Test
	public void meFragmentShowsTheProfileTheStubComputedAndOpensItsScreens() {
		State.User amy = TestSupport.login("amy", "secret1");
		// Earnings of 0.50 and 0.30 make today's profit 0.80, while the balance is set apart to
		// 0.60, so the two figures on screen can be told apart.
		amy.earn("Install", 0.50, "102", "");
		amy.earn("FirstRun", 0.30, "102", "");
		amy.balance = 0.60;
		int toDo = 0;
		HomeEndpoints.Tasks tasks = server.state.area(HomeEndpoints.Tasks.class);
		for (HomeEndpoints.Task task : tasks.tasks) {
			toDo += tasks.isDone(server.state, amy, task) ? 0 : 1;
		}

		MeFragment me = attach(new MeFragment());
		// onShow starts the fragment's loading.
		me.onShow(); // as a tab host does when the page is shown
		View root = me.getView();
		// The profit line fills only after the Profile reply is handled.
		TestSupport.waitFor(() -> text(root.findViewById(R.id.total_profit)).startsWith("0.80"));
		assertEquals("0.60\n" + app.getString(R.string.income_current), text(root.findViewById(R.id.current_profit)));
		assertEquals("0.80\n" + app.getString(R.string.profit_today), text(root.findViewById(R.id.today_profit)));
		assertEquals(app.getString(R.string.userid) + "amy", text(root.findViewById(R.id.nick_name_tv)));
		AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.function_gridView);
		// The badge is read from the first grid row that has a task_count view.
		assertEquals(String.valueOf(toDo), text(rows(grid, R.id.task_count).get(0).findViewById(R.id.task_count)));
		StubServer.Request request = server.requests("Profile.aspx").get(0);
		assertEquals("amy", request.get("UserName"));

		// Grid position 3 opens InviteActivity and menu position 6 opens SettingActivity; no view
		// is passed because the handlers use only the position.
		grid.performItemClick(null, 3, 3);
		assertEquals(InviteActivity.class.getName(), next(me.getActivity()));
		ListView menu = (ListView) root.findViewById(R.id.listView);
		menu.performItemClick(null, 6, 6);
		assertEquals(SettingActivity.class.getName(), next(me.getActivity()));
	}

	@Test
	public void inviteActivityShowsTheEarnListAndSharesTheLink() throws Exception {
		State.User alice = TestSupport.login("alice01", "secret1");
		// The invite reward of 2.00 is set before login, and the rule line shows it as ¥2.00.
		alice.inviteReward = 2.00;
		LoginActivity login = TestSupport.loginScreen("alice01", "secret1");
		TestSupport.waitFor(login::isFinishing);
		// One invite earning is recorded after login, so the income and total lines read 2.00.
		alice.earn("Invite", alice.inviteReward, "", "Invited bob02");
		InviteActivity invite = start(InviteActivity.class, new Intent(app, InviteActivity.class));
		assertEquals("Each friend who enters your code earns you ¥2.00.", text(invite.findViewById(R.id.tv_rule_two)));
		TestSupport.waitFor(() -> text(invite.findViewById(R.id.invite_friend_income)).equals("2.00"));
		assertTrue(text(invite.findViewById(R.id.tv_total_invite_income)).startsWith("2.00"));
		assertEquals("alice01", server.requests("GetEarnList.aspx").get(0).get("UserName"));
		invite.findViewById(R.id.arrow_detail).performClick(); // bound by name to onClick: no screen of its own
		assertNull(shadowOf(invite).getNextStartedActivity());
		Thread.sleep(600); // past canClick's double-tap guard

		invite.findViewById(R.id.tv_invite).performClick();
		// The invite tap sends a chooser whose text ends with the invite link carrying the user's
		// invite code.
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.rewardapp.example/invite.aspx?id=" + alice.inviteCode));
	}

	@Test
	public void meTaskActivityListsTheIncomeStillToCome() {
		State.User ada = TestSupport.login("ada", "secret");
		// A download of ad 102 is registered for this user, so the income list shows one pending
		// row of +0.30 for it.
		server.state.area(AdsEndpoints.Downloads.class).add(ada.name, "102");
		Robolectric.buildService(LockService.class).create();
		ActivityController<MeTaskActivity> controller = Robolectric.buildActivity(MeTaskActivity.class,
				new Intent(app, MeTaskActivity.class).putExtra("EARNACTIVITY_WHICH", 1)).setup();
		MeTaskActivity tasks = controller.get();
		assertEquals(1, ((ViewPager) tasks.findViewById(R.id.eviewPager)).getCurrentItem());
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds the fragment for page 1.
		View page = tasks.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.eviewPager + ":1").getView();
		ListView list = listOf(page.findViewById(R.id.money_listView));
		TestSupport.waitFor(() -> rows(list, R.id.income_ad_name).size() == 1);
		View row = rows(list, R.id.income_ad_name).get(0);
		assertEquals("Word Puzzle", text(row.findViewById(R.id.income_ad_name)));
		assertTrue(text(row.findViewById(R.id.income_ad_price)).startsWith("+0.30"));
		// The first page is requested with PageIndex 0.
		assertEquals("0", server.requests("GetAPPIncommeList.aspx").get(0).get("PageIndex"));

		controller.recreate(); // as after a rotation: the pages come back through their no-argument constructors
		View again = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.eviewPager + ":1").getView();
		// The recreated page must load its list again and show the same single row.
		TestSupport.waitFor(() -> rows(listOf(again.findViewById(R.id.money_listView)), R.id.income_ad_name).size() == 1);
	}

	@Test
	public void appListFragmentListsTheRecommendedApps() {
		AppListFragment apps = attach(new AppListFragment());
		PullToRefreshListView pull = (PullToRefreshListView) apps.getView().findViewById(R.id.list);
		// The list fills once the GetRecommendAppsList reply is handled.
		TestSupport.waitFor(() -> rows(pull.getRefreshableView(), R.id.mi_0).size() == 1);
		View row = rows(pull.getRefreshableView(), R.id.mi_0).get(0);
		assertEquals("Word Puzzle", text(row.findViewById(R.id.mi_0)));
		assertEquals("v1.2", text(row.findViewById(R.id.mi_v)));
		// The reward column shows the ad's reward of 1.00.
		assertEquals("1.00", text(row.findViewById(R.id.ri_0)));
		// a page shorter than 9 leaves nothing to pull up for
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		// Pages are requested 9 at a time.
		assertEquals("9", server.requests("GetRecommendAppsList.aspx").get(0).get("pagesize"));
	}

	@Test
	public void smallEditorsToastTheirInputAndTheOthersShowTheirPage() {
		QQActivity qq = start(QQActivity.class, new Intent(app, QQActivity.class));
		((EditText) qq.findViewById(R.id.commeditInput)).setText("12345678");
		// The right title button toasts the typed input.
		qq.findViewById(R.id.title_right).performClick();
		assertEquals("12345678", ShadowToast.getTextOfLatestToast());
		SignatureActivity sign = start(SignatureActivity.class, new Intent(app, SignatureActivity.class));
		// Toasts are reset so the blank-signature check sees only toasts shown after this point.
		ShadowToast.reset();
		sign.findViewById(R.id.title_right).performClick(); // blank: nothing
		assertNull(ShadowToast.getLatestToast());

		AboutInfoDetail about = start(AboutInfoDetail.class, new Intent(app, AboutInfoDetail.class));
		// The about screen shows the abort_info string somewhere in its views.
		assertTrue(texts(about.getWindow().getDecorView()).contains(app.getString(R.string.abort_info)));
	}

	@Test
	public void recordedAppsAreListed() {
		// A run record is stored through AppRunColumn before the screen opens, so the list can
		// show both its ad name and its package.
		AppRunInfo run = new AppRunInfo();
		run.mName = "com.example.wordpuzzle";
		run.mAdName = "Word Puzzle";
		run.mAdId = "102";
		AppRunColumn.addAppRun(app, run);
		RecordApplicationActivity record = start(RecordApplicationActivity.class, new Intent(app, RecordApplicationActivity.class));
		ListView list = listOf(record.findViewById(R.id.app_listView));
		String shown = texts(rows(list, R.id.setting_item_title));
		// The joined row titles are used as the failure message.
		assertTrue(shown, shown.contains("Word Puzzle") && shown.contains("com.example.wordpuzzle"));
	}
}
