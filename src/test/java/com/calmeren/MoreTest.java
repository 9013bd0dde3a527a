/*
 * Tests the More tab and the screens it opens. Settings rows are found by their SettingsAdapter
 * key, not by position. clickKey clicks a row and returns the intent it started, and open checks
 * that intent's class and builds the activity. Editor screens are filled through saveInput, and
 * their results are handed back by hand with returnResult, because Robolectric neither launches
 * activities nor delivers results on its own. setUp gives the user the same phone number on the
 * server and app sides. tearDown empties the static LockService.adInfos, which one test fills.
 */
package com.calmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.component.AbortInfo;
import com.melvito.app.component.AccountSetting;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.InfoModifyActivity;
import com.melvito.app.component.LockService;
import com.melvito.app.component.ModifyPhone;
import com.melvito.app.component.MyGift;
import com.melvito.app.component.NotifyDetailActivity;
import com.melvito.app.component.NotifyslActivity;
import com.melvito.app.data.AdInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.db.NotifysDB;
import com.melvito.app.fragment.MoreFragment;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.pdata.Notify;
import com.melvito.framework.lib.customviewpager.ImprovedViewPager;
import com.melvito.framework.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import stubserver.MoreEndpoints;
import stubserver.State;
import stubserver.StubServer;

/** The More tab: account, notifications, gifts, switches and About, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private Application app;
	private StubServer server;
	private State.User user;
	/**
	 * The app's copy of the logged-in user, kept separate from the server-side user.
	 */
	private UserInfo info;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.server();
		user = TestSupport.login("morer", "secret1");
		// The phone is set on both sides so the account row opens directly.
		// emptyPhoneAsksForItAndSavesIt clears both copies to get the prompt instead.
		user.profile.put("CellPhoneNumber", "13800138000");
		info = AppState.getInstance(app).getAppData();
		info.cellPhone = "13800138000";
	}

	@After
	public void tearDown() {
		// adInfos is static; emptying it here gives the next test an empty list.
		LockService.adInfos.clear();
	}

	@Test
	public void accountFieldIsCheckedThenUploadedOnBack() {
		AccountSetting account = open(clickKey(moreList(), 0), AccountSetting.class);
		InfoModifyActivity editor = editEmail(account, "not-an-email");
		// An invalid email shows the email error, and the editor stays open for another try.
		assertEquals(app.getString(R.string.ctr_error_email), latestDialogMessage());
		assertFalse(editor.isFinishing());

		// A valid address finishes the editor; its result is passed back, and the row with key 2
		// shows the new value.
		returnResult(account, editEmail(account, "morer@example.com"));
		assertEquals("morer@example.com", rowMessage(list(account, R.id.list), 2));

		account.onBackPressed();
		// The upload on back is asynchronous, and the screen finishes only after it is handled.
		TestSupport.waitFor(account::isFinishing);
		StubServer.Request sent = server.requests("UpdateUserInfo.aspx").get(0);
		// The profile update signs the user name alone, and the stub records that it arrived over
		// HTTPS.
		assertEquals(UserInfo.signWithSalt("morer"), sent.get("FingerPrint"));
		assertTrue(sent.https);
		assertEquals("morer@example.com", user.profile.get("Email"));
		// The phone stored on the server is unchanged by the email edit.
		assertEquals("13800138000", user.profile.get("CellPhoneNumber"));
		assertEquals(app.getString(R.string.comm_modify_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badPhoneIsRefused() {
		// Row key 1 on the account list opens the phone editor.
		Intent edit = clickKey(list(open(clickKey(moreList(), 0), AccountSetting.class), R.id.list), 1);
		InfoModifyActivity editor = Robolectric.buildActivity(InfoModifyActivity.class, edit).setup().get();
		saveInput(editor, "12345");
		// A five-digit number gets the phone error; an empty input gets the empty-data message.
		assertEquals(app.getString(R.string.erroe_phone), latestDialogMessage());
		saveInput(editor, "");
		assertEquals(app.getString(R.string.comm_data_null), latestDialogMessage());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void emptyPhoneAsksForItAndSavesIt() {
		info.cellPhone = "";
		user.profile.remove("CellPhoneNumber");
		EarnActivity earn = earnOnMoreTab();
		clickKey(moreList(earn), 0);
		// Without a phone, the account row asks for one instead of opening the account screen.
		assertEquals(app.getString(R.string.user_fill_phone), latestDialogMessage());
		latestDialog().findViewById(R.id.confirm).performClick();
		// Confirming the prompt starts the phone editor from the tab's activity.
		ModifyPhone phone = open(shadowOf(earn).getNextStartedActivity(), ModifyPhone.class);
		saveInput(phone, "13912345678");
		TestSupport.waitFor(phone::isFinishing);
		assertEquals("13912345678", user.profile.get("CellPhoneNumber"));
	}

	@Test
	public void rejectedProfileShowsTheError() {
		// Removing the user from the server makes the update fail, so the error dialog shows and
		// the screen stays open.
		server.state.users.remove("morer");
		AccountSetting account = open(clickKey(moreList(), 0), AccountSetting.class);
		returnResult(account, editEmail(account, "gone@example.com"));
		account.onBackPressed();
		TestSupport.waitFor(() -> app.getString(R.string.im_modify_error).equals(latestDialogMessage()));
		assertFalse(account.isFinishing());
	}

	@Test
	public void giftIsAdopted() {
		MoreEndpoints.Gifts gifts = server.state.area(MoreEndpoints.Gifts.class);
		// One gift expires a day from now (86,400,000 ms ahead).
		MoreEndpoints.Gift gift = gifts.give("morer", "Spring gift", 2.50, new Date(System.currentTimeMillis() + 86400000L));
		// The other expired a day ago.
		MoreEndpoints.Gift old = gifts.give("morer", "Winter gift", 1.00, new Date(System.currentTimeMillis() - 86400000L));
		MyGift screen = open(clickKey(moreList(), 9), MyGift.class);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.gift_listView)).getRefreshableView();
		// The gift list loads asynchronously; the test waits until the expired gift has a row.
		TestSupport.waitFor(() -> giftRow(list, old.id, null) != null);

		TextView expired = (TextView) giftRow(list, old.id, null).findViewById(R.id.gift_state);
		assertEquals(app.getString(R.string.over_date), expired.getText().toString());
		// An expired gift shows the over-date label with no click handler.
		assertFalse(expired.hasOnClickListeners());
		// rows reused as the list scrolls show their own gift
		TextView reused = (TextView) giftRow(list, gift.id, giftRow(list, old.id, null)).findViewById(R.id.gift_state);
		assertEquals(app.getString(R.string.more_gift_adopt), reused.getText().toString());
		assertTrue(reused.hasOnClickListeners());
		// The reverse reuse: the live gift's row, rebound to the expired gift, loses its listener.
		assertFalse(giftRow(list, old.id, giftRow(list, gift.id, null)).findViewById(R.id.gift_state).hasOnClickListeners());

		TextView state = (TextView) giftRow(list, gift.id, null).findViewById(R.id.gift_state);
		state.performClick();
		TestSupport.waitFor(() -> app.getString(R.string.adopted).equals(state.getText().toString()));
		// Adopting sets the gift's state to 1 and credits its 2.50.
		assertEquals(1, gift.state);
		assertEquals(2.50, user.balance, 0.001);
		assertEquals(app.getString(R.string.adopt_success), ShadowToast.getTextOfLatestToast());

		state.performClick();
		// A second click reports that the gift was already adopted, and the balance stays at 2.50.
		TestSupport.waitFor(() -> app.getString(R.string.adopted_su).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2.50, user.balance, 0.001);
	}

	@Test
	public void notificationOpensItsDetail() {
		Notify notify = new Notify();
		notify.setType(1);
		notify.setTitle("Double money today");
		notify.setContent("Every unlock pays double, see http://app-server.example/news");
		notify.setTime("2024-05-01 10:00");
		notify.setActivity("com.melvito.app.component.NotifyDetailActivity");
		// The notification goes straight into the local database; a positive id shows the insert
		// succeeded.
		long id = new NotifysDB().insert(notify);
		assertTrue(id > 0);

		NotifyslActivity screen = open(clickKey(moreList(), 2), NotifyslActivity.class);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView_message)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		View row = null;
		// The first Notify item is used, skipping any other items the adapter holds.
		for (int i = 0; i < adapter.getCount() && row == null; i++) {
			if (adapter.getItem(i) instanceof Notify) {
				row = adapter.getView(i, null, list);
			}
		}
		assertEquals("Double money today", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.performClick();

		Intent intent = shadowOf(screen).getNextStartedActivity();
		NotifyDetailActivity detail = open(intent, NotifyDetailActivity.class);
		// The detail screen receives the database id as a string extra.
		assertEquals(String.valueOf(id), intent.getStringExtra("notify_id"));
		assertEquals("Double money today", ((TextView) detail.findViewById(R.id.tx_title)).getText().toString());
		assertEquals(notify.getContent(), ((TextView) detail.findViewById(R.id.tx_content)).getText().toString());
	}

	@Test
	public void eachSwitchPersistsOnItsOwn() {
		AppConfig.enableNotify.setBoolean(true);
		AppConfig.enableNotifyBackup.setBoolean(true);
		ListView list = moreList();

		checkBox(list, 6).performClick();
		// AppConfig.init reloads the switches from storage, which shows that the click persisted
		// the change.
		AppConfig.init(app);
		assertFalse(AppConfig.enableNotify.isEnabled());
		assertTrue(AppConfig.enableNotifyBackup.isEnabled());

		// Key 4 is the lock switch. Turning it off changes its subtitle and leaves the notify
		// switch as it was.
		checkBox(list, 4).performClick();
		assertEquals(app.getString(R.string.open_lock_disabled), rowSubtitle(list, 4));
		AppConfig.init(app);
		assertFalse(AppConfig.enableNotifyBackup.isEnabled());
		assertFalse(AppConfig.enableNotify.isEnabled());

		checkBox(list, 6).performClick();
		AppConfig.init(app);
		// Turning notify back on does not turn the lock switch back on.
		assertTrue(AppConfig.enableNotify.isEnabled());
		assertFalse(AppConfig.enableNotifyBackup.isEnabled());
	}

	@Test
	public void clearCacheConfirmsAndClears() throws Exception {
		File cached = new File(AppConfig.rootDir + "/.CalmeRen/download/old.apk");
		cached.getParentFile().mkdirs();
		// createNewFile returns false if the file already exists, so a file left over from another
		// run fails here.
		assertTrue(cached.createNewFile());
		AbortInfo about = open(clickKey(moreList(), 8), AbortInfo.class);

		clickKey(list(about, R.id.app_about_listView), 4);
		assertEquals(app.getString(R.string.comm_delete_all_data), latestDialogMessage());
		// Confirming deletes the file at once; the toast is delayed, so the test idles three
		// seconds before reading it.
		latestDialog().findViewById(R.id.confirm).performClick();
		assertFalse(cached.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(app.getString(R.string.clear_cache), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheIsRefusedWhileDownloading() {
		// A non-empty ad list counts as a download in progress, so clearing is refused.
		LockService.adInfos.add(new AdInfo());
		AbortInfo about = open(clickKey(moreList(), 8), AbortInfo.class);
		Dialog before = ShadowDialog.getLatestDialog();
		clickKey(list(about, R.id.app_about_listView), 4);
		assertEquals(app.getString(R.string.not_allow_clear_cache), ShadowToast.getTextOfLatestToast());
		// Same instance: no new dialog was shown.
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	/** Opens the email row's editor and saves the text there. */
	private InfoModifyActivity editEmail(AccountSetting account, String text) {
		Intent edit = clickKey(list(account, R.id.list), 2);
		InfoModifyActivity editor = open(edit, InfoModifyActivity.class);
		saveInput(editor, text);
		return editor;
	}

	/** Hands a finished editor's result back to the account screen. */
	private static void returnResult(AccountSetting account, Activity editor) {
		assertTrue(editor.isFinishing());
		// The editor's own intent stands in as the request, with the result code and data it set.
		shadowOf(account).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** EarnActivity started on the More tab, as the app's tab links start it. */
	private EarnActivity earnOnMoreTab() {
		// Extra value 3 opens the More tab.
		Intent intent = new Intent(app, EarnActivity.class).putExtra("EARNACTIVITY_WHICH", 3);
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return earn;
	}

	private ListView moreList() {
		return moreList(earnOnMoreTab());
	}

	private static ListView moreList(EarnActivity earn) {
		ImprovedViewPager pager = (ImprovedViewPager) earn.findViewById(R.id.mviewPager);
		// Page 3 of the tab adapter is the More fragment, whose list holds the settings rows.
		MoreFragment more = (MoreFragment) ((EarnActivity.EarnFragmentAdapter) pager.getAdapter()).getItem(3);
		return (ListView) more.getView().findViewById(R.id.list);
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Clicks the settings row with this key and returns the activity it started, if any. */
	private Intent clickKey(ListView list, int key) {
		int position = position(list, key);
		// The row view comes from a fresh getView call, and the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		Activity host = (Activity) list.getContext();
		// Returns null when the click started nothing; the list's context must be an Activity or
		// the cast fails.
		return shadowOf(host).getNextStartedActivity();
	}

	private static int position(ListView list, int key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SettingsAdapter.BaseItem && ((SettingsAdapter.BaseItem) item).key == key) {
				return i;
			}
		}
		// fail throws, so the -1 is never returned; it is only there to satisfy the compiler.
		fail("no row " + key);
		return -1;
	}

	private static CheckBox checkBox(ListView list, int key) {
		int position = position(list, key);
		// getView builds a new row, so clicking its checkbox relies on listeners attached in
		// getView.
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.setting_select);
	}

	private static String rowSubtitle(ListView list, int key) {
		View row = list.getAdapter().getView(position(list, key), null, list);
		return ((TextView) row.findViewById(R.id.setting_item_cue0)).getText().toString();
	}

	private static String rowMessage(ListView list, int key) {
		View row = list.getAdapter().getView(position(list, key), null, list);
		return ((TextView) row.findViewById(R.id.setting_message)).getText().toString();
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Types the text into the editor's input and presses its title-bar save button. */
	private static void saveInput(BaseTitleBar editor, String text) {
		((EditText) editor.findViewById(R.id.commeditInput)).setText(text);
		// The save button sits in the action bar's custom view, not in the activity's content.
		editor.getSupportActionBar().getCustomView().findViewById(R.id.title_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gift's row: a new one, or the reused row bound to this gift. */
	private static View giftRow(ListView list, String id, View reused) {
		ListAdapter adapter = list.getAdapter();
		// Returns null while the adapter is unset or the gift is absent, so waitFor can poll until
		// the list loads.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Gift items are maps keyed by "ID".
			if (item instanceof Map && id.equals(((Map<?, ?>) item).get("ID"))) {
				return adapter.getView(i, reused, list);
			}
		}
		return null;
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String latestDialogMessage() {
		Dialog dialog = latestDialog();
		// Returns null, without throwing, when there is no dialog or it has no message view, so
		// waitFor's comparison can keep polling.
		if (dialog == null) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
