/*
 * Drives the daily-task, new-user-task and WeChat screens under Robolectric against a server that
 * is reset before each test, with "amy" logged in. Each test builds its activity, lets the app's
 * background requests answer through TestSupport.waitFor, and then reads the row texts. It then
 * presses buttons and checks which activity starts and with which extras. The server and amy are
 * shared state from setUp, and the row and started-activity helpers come from HomeTest.
 */
package com.calmeren;

import static com.calmeren.HomeTest.rows;
import static com.calmeren.HomeTest.started;
import static com.calmeren.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.app.ads.AppState;
import com.melvito.app.component.AccountSetting;
import com.melvito.app.component.AppDetailActivity;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.EverydayAttendance;
import com.melvito.app.component.FollowWechat;
import com.melvito.app.component.InVitationCodeAcitivity;
import com.melvito.app.component.LockActivity;
import com.melvito.app.component.MakeMoreMoney;
import com.melvito.app.component.NewUserTask;
import com.melvito.framework.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.LockEndpoints;
import stubserver.State;
import stubserver.StubServer;

/** The daily tasks (EverydayAttendance), the new-user tasks and the WeChat task. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	private StubServer server;
	private State.User amy;

	@Before
	public void setUp() {
		// The server must be reset before login, because login registers the user on the running
		// server.
		server = TestSupport.server();
		amy = TestSupport.login("amy", "secret1");
	}

	private static List<View> taskRows(Activity activity) {
		// The PullToRefreshListView wraps a plain ListView, so the rows are read from the inner
		// refreshable view.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView_task)).getRefreshableView();
		return rows(list, R.id.tv_task);
	}

	private static void press(View row) {
		// Each row's button is pressed rather than the row, because the button's handler decides
		// what opens.
		row.findViewById(R.id.tv_view_detail).performClick();
	}

	@Test
	public void dailyTasksShowWithTheirTotalAndTheirButtonsOpenTheirScreens() {
		// The earnings set here are what the server reports back, so they decide the done states
		// and the total asserted below.
		amy.earn("1,2,", 0.20, "-3", "");
		Activity activity = Robolectric.buildActivity(EverydayAttendance.class).setup().get();
		// The list fills from a background request, so checking at once would find no rows; the
		// wait runs until all five are there.
		TestSupport.waitFor(() -> taskRows(activity).size() == 5);
		List<View> rows = taskRows(activity);
		assertEquals("Unlock with a slide to the right|Paid per unlock|Closed|", texts(rows.get(0)));
		assertEquals("Invite a friend|+1.00 yuan|Go|", texts(rows.get(1)));
		assertEquals("Unlock once today|+0.10 yuan|Done|", texts(rows.get(2)));
		// The fourth row is checked only by what its button opens, further down.
		assertEquals("Download an app|Paid per app|Go|", texts(rows.get(4)));
		TextView total = activity.findViewById(R.id.tv_task_income);
		// The text is parsed as a float and compared within 0.001, because 2.62 has no exact float
		// form.
		assertEquals(2.62, Float.parseFloat(total.getText().toString()), 0.001);

		// a pull reloads the list; the total stays the sum of one list
		int before = server.requests("GetTaskList.aspx").size();
		HomeTest.pullDown(activity.findViewById(R.id.listView_task));
		// Waiting for a request beyond the count taken before the pull, and then for refreshing to
		// end, makes sure the reload finished before the total is read again; a total added twice
		// would read 5.24.
		TestSupport.waitFor(() -> server.requests("GetTaskList.aspx").size() > before);
		TestSupport.waitFor(() -> !((PullToRefreshListView) activity.findViewById(R.id.listView_task)).isRefreshing());
		assertEquals(2.62, Float.parseFloat(total.getText().toString()), 0.001);

		// This clears what the list's loading started, so the null check after the done row sees
		// only what that press started.
		HomeTest.clearStarted(activity);
		press(rows.get(0));
		assertEquals(LockActivity.class.getName(), started(activity));
		press(rows.get(1));
		// getNextStartedActivity takes intents in the order they were started, so each press's
		// intent is read right after it; the EARNACTIVITY_WHICH values are 2 here, 1 for
		// MakeMoreMoney and 0 for the download row.
		Intent invite = shadowOf(activity).getNextStartedActivity();
		assertEquals(EarnActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(2, invite.getIntExtra("EARNACTIVITY_WHICH", -1));
		press(rows.get(2));
		assertNull("a done task opens nothing", started(activity));
		press(rows.get(3));
		Intent tryApp = shadowOf(activity).getNextStartedActivity();
		assertEquals(MakeMoreMoney.class.getName(), tryApp.getComponent().getClassName());
		assertEquals(1, tryApp.getIntExtra("EARNACTIVITY_WHICH", -1));
		press(rows.get(4));
		assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("EARNACTIVITY_WHICH", -1));

		View newUser = activity.findViewById(R.id.new_user_task);
		// The new-user entry appears only after loading, so the test waits for it before clicking.
		TestSupport.waitFor(() -> newUser.getVisibility() == View.VISIBLE);
		newUser.performClick();
		assertEquals(NewUserTask.class.getName(), started(activity));
	}

	@Test
	public void theAdGalleryShowsThePictureAdsWithTheirDotsAndOpensThem() {
		AppConfig.selectedIndex = 1; // on Wi-Fi, which the only-Wi-Fi setting asks for
		List<Map<String, String>> picAds = new ArrayList<Map<String, String>>();
		// The expected ads come from the same ad data the server serves, keeping only enabled
		// picture ads, so the counts follow that data.
		for (Map<String, String> ad : LockEndpoints.loadAds()) {
			if ("1".equals(ad.get("Enable")) && "1".equals(ad.get("IsPicAd"))) {
				picAds.add(ad);
			}
		}
		Activity activity = Robolectric.buildActivity(EverydayAttendance.class).setup().get();
		RadioGroup dots = activity.findViewById(R.id.galleryRaidoGroup);
		// The gallery gets one dot per picture ad, and reaching that count marks the load as done.
		TestSupport.waitFor(() -> dots.getChildCount() == picAds.size());
		AdapterView<?> gallery = activity.findViewById(R.id.myGallery);
		assertEquals(picAds.size(), gallery.getAdapter().getCount());
		assertTrue(server.requests("GetAdList.aspx").get(0).params.get("IsPicAd").equals("true"));

		HomeTest.clearStarted(activity);
		for (int i = 0; i < picAds.size(); i++) {
			// A click passes position i with a null view; the ad's SortCode then decides the
			// result: AppInstallAd opens AppDetailActivity, WebAd passes its Url as app_link_url,
			// and any other type starts nothing.
			gallery.performItemClick(null, i, i);
			String type = picAds.get(i).get("SortCode");
			Intent opened = shadowOf(activity).getNextStartedActivity();
			if (type.equals("AppInstallAd")) {
				assertEquals(AppDetailActivity.class.getName(), opened.getComponent().getClassName());
			} else if (type.equals("WebAd")) {
				assertEquals(picAds.get(i).get("Url"), opened.getStringExtra("app_link_url"));
			} else {
				assertNull(opened);
			}
		}
	}

	@Test
	public void theTaskListShowsItsTipWhenTheServerRefuses() {
		// The id "nobody" was never registered, so the server refuses the list; the tip shows, no
		// rows are built, and the new-user entry stays gone.
		AppState.getInstance(RuntimeEnvironment.getApplication()).getAppData().userId = "nobody";
		Activity activity = Robolectric.buildActivity(EverydayAttendance.class).setup().get();
		TestSupport.waitFor(() -> activity.findViewById(R.id.no_data_tip).getVisibility() == View.VISIBLE);
		assertEquals(0, taskRows(activity).size());
		assertEquals(View.GONE, activity.findViewById(R.id.new_user_task).getVisibility());
	}

	@Test
	public void newUserTasksShowAndOpenTheirScreensUntilDone() {
		// Having an inviter makes the invitation-code task come back as done, so pressing it opens
		// nothing.
		amy.invitedBy = "bob";
		Activity activity = Robolectric.buildActivity(NewUserTask.class).setup().get();
		ListView list = activity.findViewById(R.id.listView_task);
		TestSupport.waitFor(() -> rows(list, R.id.tv_task).size() == 3);
		List<View> rows = rows(list, R.id.tv_task);
		assertEquals("Fill in your profile|+0.50 yuan|Go|", texts(rows.get(0)));
		assertEquals("Enter an invitation code|+1.00 yuan|Done|", texts(rows.get(1)));
		assertEquals(2.0, Float.parseFloat(((TextView) activity.findViewById(R.id.tv_task_income)).getText().toString()), 0.001);

		HomeTest.clearStarted(activity);
		press(rows.get(0));
		assertEquals(AccountSetting.class.getName(), started(activity));
		press(rows.get(1));
		assertNull(started(activity));
		press(rows.get(2));
		assertEquals(FollowWechat.class.getName(), started(activity));
	}

	@Test
	public void followWechatSharesTheInviteAndOpensWechatWhenInstalled() {
		Activity activity = Robolectric.buildActivity(FollowWechat.class).setup().get();
		// With no WeChat package installed, this button only shows a toast.
		activity.findViewById(R.id.btn_second).performClick();
		assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
		assertNull(started(activity));

		activity.findViewById(R.id.btn_fir).performClick();
		// The share goes out as a chooser, and the ACTION_SEND intent it wraps carries amy's
		// invite code as "id=" in its text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + amy.inviteCode));

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Once a package with WeChat's name is in Robolectric's package manager, the same button
		// starts WeChat's launcher activity.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		activity.findViewById(R.id.btn_second).performClick();
		assertEquals("com.tencent.mm.ui.LauncherUI", started(activity));
	}
}
