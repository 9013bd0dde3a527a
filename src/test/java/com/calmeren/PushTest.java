/*
 * Robolectric tests that feed push-SDK broadcasts and WeChat entry intents to the app, then check
 * what it stores, broadcasts, starts and shows. Each test builds the intent an SDK would send and
 * passes it to deliver, which targets the app's own receivers and drains the main looper so the
 * handling has finished. Results are then read back from NotifysDB, ConfigStore, the shadow
 * application's recorded broadcasts and started activities, or the notification list screen that
 * notificationList lays out. setUp starts the stub server through TestSupport before every test.
 */
package com.calmeren;

import static com.calmeren.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeren.wxapi.WXEntryActivity;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.LockLauncher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.app.component.NotifyslActivity;
import com.melvito.app.db.NotifysDB;
import com.melvito.app.fragment.MoreFragment;
import com.melvito.app.list.SettingsAdapter;
import com.melvito.app.pdata.Notify;
import com.melvito.framework.lib.customviewpager.ImprovedViewPager;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.ConfigStore;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/** Push messages delivered to the manifest's receivers as the XG and MiPush SDKs send them, and the WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Every delivery, shadow lookup and ConfigStore read goes through this application, and the
	 * broadcasts it sends are what broadcasts() later filters.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The stub server is started before every test, but this class never reads the returned
		// instance.
		TestSupport.server();
	}

	/** Sends the SDK's broadcast to the app and lets the receivers run. */
	private void deliver(Intent intent) {
		// setPackage limits the broadcast to this app's manifest receivers.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		// Receivers run as work posted to the main looper, so idling here makes every onReceive
		// finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void deliverMiPush(String action, MiPushMessage message) {
		// The MiPush receivers read the message as a serializable extra under KEY_MESSAGE, and the
		// action decides whether it is handled as arrived or received.
		deliver(new Intent(action).putExtra(PushMessageReceiver.KEY_MESSAGE, message));
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> list = new ArrayList<Intent>();
		// The shadow records every broadcast the app sent, in sending order, including the ones
		// deliver sent itself. Filtering keeps that order, so get(0) is the earliest match.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				list.add(intent);
			}
		}
		return list;
	}

	/** The notification list screen's visible texts. */
	private String notificationList() {
		// A fresh activity is built on each call, so the list shows the database as it is at that
		// moment.
		NotifyslActivity activity = Robolectric.buildActivity(NotifyslActivity.class).setup().get();
		View list = activity.findViewById(R.id.listView_message);
		// A ListView creates no row views until it is measured and laid out. The fixed 480 by 800
		// size lets it build enough rows for texts() to read the newest entries.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return texts(list);
	}

	@Test
	public void xgShownNotificationLandsInTheNotificationList() {
		deliver(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.TYPE_NOTIFACTION_SHOWED)
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "Double earnings today")
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "Every unlock pays twice until midnight.")
				.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 2)
				.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, "http://service.example/notice.html"));

		// The feedback for a shown notification is enough to store it, so exactly one row is
		// expected.
		List<?> stored = new NotifysDB().query();
		assertEquals(1, stored.size());
		Notify notify = (Notify) stored.get(0);
		assertEquals("http://service.example/notice.html", notify.getUrl());
		// newNotify holds the id of the latest stored notification as a string. The MiPush arrival
		// test below checks the same key.
		assertEquals(String.valueOf(notify.getId()), ConfigStore.get(app, "newNotify", ""));
		assertTrue(notificationList().contains("Double earnings today"));
	}

	@Test
	public void tappingAnOpenAppNotificationOpensItsPackage() {
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// The missing package is delivered first, so it ends up second in the newest-first list.
		for (String target : new String[] { "com.example.missing", "com.example.game" }) {
			deliver(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
					.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.TYPE_NOTIFACTION_SHOWED)
					.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "Try " + target)
					.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 4)
					.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, target));
		}
		NotifyslActivity activity = Robolectric.buildActivity(NotifyslActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView_message)).getRefreshableView();

		// the newest comes first: an installed package is launched, one that isn't opens nothing
		int row = list.getHeaderViewsCount();
		// getView builds a fresh row for that position, and clicking it runs the row's own click
		// handling.
		list.getAdapter().getView(row, null, list).performClick();
		// getNextStartedActivity removes what it returns, so the null check that follows sees only
		// what the second click started.
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		list.getAdapter().getView(row + 1, null, list).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void miPushArrivedNotificationIsStoredAndAnnounced() {
		Map<String, String> extra = new HashMap<String, String>();
		// Without notify_effect the arrival is dropped, as the next test shows. intent_uri becomes
		// the stored notification's activity.
		extra.put("notify_effect", "1");
		extra.put("intent_uri", "com.melvito.app.component.NotifyDetailActivity");
		deliverMiPush(PushMessageReceiver.ACTION_MESSAGE_ARRIVED,
				new MiPushMessage("New goods in the exchange shop.", "Exchange news", extra, 0));

		Notify notify = (Notify) new NotifysDB().query().get(0);
		assertEquals("com.melvito.app.component.NotifyDetailActivity", notify.getActivity());
		assertEquals(String.valueOf(notify.getId()), ConfigStore.get(app, "newNotify", ""));
		// One arrival must produce exactly one com.login.success broadcast.
		assertEquals(1, broadcasts("com.login.success").size());
		assertTrue(notificationList().contains("Exchange news"));
	}

	@Test
	public void miPushArrivedWithoutEffectIsDropped() {
		deliverMiPush(PushMessageReceiver.ACTION_MESSAGE_ARRIVED,
				new MiPushMessage("text", "title", new HashMap<String, String>(), 0));
		// An empty extras map stores nothing and sends no broadcast.
		assertTrue(new NotifysDB().query().isEmpty());
		assertTrue(broadcasts("com.login.success").isEmpty());
	}

	@Test
	public void miPushClickedDuibaOpensTheInviteTab() {
		// fromPush is a static field, so it is reset first; that way the assertion proves this
		// delivery is what set it.
		EarnActivity.fromPush = false;
		// This received message leads the app to start EarnActivity with 2 as EARNACTIVITY_WHICH.
		deliverMiPush(PushMessageReceiver.ACTION_RECEIVE_MESSAGE,
				new MiPushMessage("duiba: new rewards for invites", "Invite", new HashMap<String, String>(), 0));

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(EarnActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("EARNACTIVITY_WHICH", -1));
		assertTrue(EarnActivity.fromPush);
	}

	@Test
	public void miPushPassThroughIsRebroadcastForTheChat() {
		deliverMiPush(PushMessageReceiver.ACTION_RECEIVE_MESSAGE,
				new MiPushMessage("Message^@^alice01^@^hello there", "", null, 1));
		assertEquals("hello there", broadcasts("android.qq.action").get(0).getStringExtra("Message"));
	}

	@Test
	public void miPushRegisterResultSetsTheUserAsAlias() {
		// The alias comes from the logged-in user, so the login must come before the register
		// result.
		TestSupport.login("alice01", "secret1");
		deliver(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_COMMAND,
				new MiPushCommandMessage("register", Arrays.asList("reg-id-1"), 0)));

		MiPushCommandMessage alias = null;
		// The delivered register broadcast has this action too, so each recorded command is
		// inspected and the last set-alias one is kept. If none matches, alias stays null and the
		// final assertion throws.
		for (Intent intent : broadcasts(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)) {
			MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(PushMessageReceiver.KEY_COMMAND);
			if ("set-alias".equals(command.a())) {
				alias = command;
			}
		}
		assertEquals(Arrays.asList("alice01"), alias.b());
	}

	@Test
	public void alertsSwitchRegistersAndUnregistersPush() {
		TestSupport.login("alice01", "secret1");
		// Starting with alerts off makes the first click turn them on, which registers, and the
		// second turn them off, which unregisters.
		AppConfig.enableNotify.setBoolean(false);
		// Page 3 is opened, and its item is read back below as the MoreFragment.
		Intent intent = new Intent(app, EarnActivity.class).putExtra("EARNACTIVITY_WHICH", 3);
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class, intent).setup().get();
		ImprovedViewPager pager = (ImprovedViewPager) earn.findViewById(R.id.mviewPager);
		MoreFragment more = (MoreFragment) ((EarnActivity.EarnFragmentAdapter) pager.getAdapter()).getItem(3);
		ListView list = (ListView) more.getView().findViewById(R.id.list);
		int row = 0;
		// Walks the adapter rows until the first SettingsAdapter.BaseItem whose key is 6. The
		// instanceof check skips rows of other types.
		while (!(list.getAdapter().getItem(row) instanceof SettingsAdapter.BaseItem)
				|| ((SettingsAdapter.BaseItem) list.getAdapter().getItem(row)).key != 6) {
			row++;
		}

		// A new row view is built for each click, so the second click unregisters only because the
		// new row reflects the updated setting.
		list.getAdapter().getView(row, null, list).findViewById(R.id.setting_select).performClick();
		// The register reaches the app as an XG feedback broadcast carrying the logged-in account.
		// Index 0 is the first one sent, and index 1 below is the second.
		Intent registered = broadcasts(XGPushBaseReceiver.ACTION_FEEDBACK).get(0);
		assertEquals(XGPushBaseReceiver.TYPE_REGISTER, registered.getIntExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, 0));
		assertEquals("alice01", registered.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT));

		list.getAdapter().getView(row, null, list).findViewById(R.id.setting_select).performClick();
		Intent unregistered = broadcasts(XGPushBaseReceiver.ACTION_FEEDBACK).get(1);
		assertEquals(XGPushBaseReceiver.TYPE_UNREGISTER, unregistered.getIntExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, 0));
	}

	@Test
	public void weChatShowMessageToastsTheExtInfo() {
		Intent intent = new Intent(app, WXEntryActivity.class)
				.putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE, WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX)
				.putExtra(WXAppExtendObject.EXTRA_EXT_INFO, "invite=100001");
		// Only create() runs: the entry activity shows the ext info as a toast and finishes
		// without ever being resumed.
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		assertEquals("invite=100001", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weChatGetMessageLaunchesTheApp() {
		Intent intent = new Intent(app, WXEntryActivity.class)
				.putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE, WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		// The launch is read from the activity's own shadow, because that activity is what started
		// it.
		assertEquals(LockLauncher.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
