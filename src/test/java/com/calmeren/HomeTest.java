/*
 * Tests the home tab of the main activity against the stub server: the earnings the stub computes,
 * the badge of tasks left, the exchange ticker and the six-cell grid with the screens it opens.
 * Static helpers here are imported by the other test classes: texts flattens the visible text of a
 * view tree, rows builds an adapter's rows, started and clearStarted read and drain started
 * intents, guest drops the login and pullDown plays a pull gesture.
 */
package com.calmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melvito.app.ads.AppState;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.EverydayAttendance;
import com.melvito.app.component.ExchangeActivity;
import com.melvito.app.component.IncomeDetailActivity;
import com.melvito.app.component.LoginActivity;
import com.melvito.app.component.MakeMoreMoney;
import com.melvito.app.component.MoneyMasterActivity;
import com.melvito.app.component.NoticeFeedBackActivity;
import com.melvito.app.view.AutoTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.AdsEndpoints;
import stubserver.HomeEndpoints;
import stubserver.InviteEndpoints;
import stubserver.Orders;
import stubserver.State;
import stubserver.StubServer;

/** The Home tab (EarnActivity's tab 0): earnings, task badge, exchange ticker and the six-cell grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Replaced before every test by setUp.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/** The user is nobody, as after a logout. */
	static void guest() {
		// An empty user id stands for no login; the grid test relies on it for the cells that ask
		// for one.
		AppState.getInstance(RuntimeEnvironment.getApplication()).getAppData().userId = "";
	}

	/** Every text on screen under root, in order. */
	static String texts(View root) {
		StringBuilder all = new StringBuilder();
		// Only visible TextViews add text, each followed by a bar, so results read like a|b|;
		// subclasses such as buttons count too.
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			all.append(((TextView) root).getText()).append('|');
		}
		// Adapter views are not walked, since their rows are read through rows; other groups are
		// walked depth first in child order.
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				all.append(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return all.toString();
	}

	static String texts(List<View> views) {
		// Joins texts of each view in list order.
		StringBuilder all = new StringBuilder();
		for (View view : views) {
			all.append(texts(view));
		}
		return all.toString();
	}

	/** The rows an adapter view shows (its adapter's views that hold the given id; header rows left out). */
	static List<View> rows(AdapterView<?> list, int id) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A null adapter yields an empty list; each position's view is built anew with no
		// convertView.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Keeping only rows that contain the id drops header rows and other item layouts.
			if (row.findViewById(id) != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The class of the next activity the given one started, or null. */
	static String started(Activity activity) {
		// Each call takes one intent from the shadow's queue, so repeated calls return later
		// starts and then null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** A finger pulling the view down from its top, as a user pulls to refresh. */
	static void pullDown(View view) {
		// All events share one timestamp; the finger goes down at y 10, moves in steps of 20 from
		// 30 to 610 (30 moves) and lifts at 610.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	static void clearStarted(Activity activity) {
		// Pops queued starts until none remains.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	private static View badge(Activity activity) {
		AdapterView<?> grid = activity.findViewById(R.id.function_gridView);
		// The badge is the task_count view in the first grid row that contains one.
		return rows(grid, R.id.task_count).get(0).findViewById(R.id.task_count);
	}

	@Test
	public void homeShowsTheEarningsTheStubComputedAndTheTicker() {
		State.User amy = TestSupport.login("amy", "secret1");
		// Today 0.30 and yesterday 2.00 give the 0.30 and 2.30 asserted below; with 1.00 taken
		// from the balance, 1.30 is expected as current.
		amy.earn("1,", 0.30, "-3", "");
		amy.earn("Install", 2.00, "7", "Game").time = new Date(System.currentTimeMillis() - 86400000L);
		amy.balance -= 1.00;
		Orders orders = server.state.area(Orders.class);
		// Orders of two other users; the ticker's first text is expected to be the second one.
		orders.add("bob", "3", "Phone card", 10, 1);
		orders.add("cat", "4", "Headphones", 50, 1);

		Activity activity = Robolectric.buildActivity(EarnActivity.class).setup().get();
		TextView current = activity.findViewById(R.id.tv_current_earn);
		TestSupport.waitFor(() -> "1.30".equals(current.getText().toString()));
		assertEquals("¥0.30\nEarned today", ((TextView) activity.findViewById(R.id.tv_today_profit)).getText().toString());
		assertEquals("¥2.30\nTotal earned", ((TextView) activity.findViewById(R.id.tv_total_profit)).getText().toString());
		// 8 tasks, of which both unlock tasks are done by today's unlock earning and "try an app" by the install
		assertEquals(View.VISIBLE, badge(activity).getVisibility());
		assertEquals("5", ((TextView) badge(activity)).getText().toString());

		AutoTextView ticker = activity.findViewById(R.id.tv_other_exchange);
		TestSupport.waitFor(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
		assertEquals("cat exchanged Headphones", ((TextView) ticker.getCurrentView()).getText().toString());

		// a round trip through the far tabs brings the same Home view back
		ViewPager pager = activity.findViewById(R.id.mviewPager);
		pager.setCurrentItem(3, false);
		// Idling after each switch lets the pager finish the page change before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.30", ((TextView) activity.findViewById(R.id.tv_current_earn)).getText().toString());
	}

	@Test
	public void theBadgeCountsTheTasksLeftAndHidesWhenNoneIs() {
		State.User amy = TestSupport.login("amy", "secret1");
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<EarnActivity> controller = Robolectric.buildActivity(EarnActivity.class).setup();
		TestSupport.waitFor(() -> badge(controller.get()).getVisibility() == View.VISIBLE);
		// With nothing done, all 8 tasks are left.
		assertEquals("8", ((TextView) badge(controller.get())).getText().toString());

		// the user unlocks, bob enters the user's code, the user downloads and installs an app
		amy.earn("1,", 0.02, "-3", "Unlock");
		InviteEndpoints.Invite invite = new InviteEndpoints.Invite();
		invite.inviter = "amy";
		invite.invitee = "bob";
		server.state.area(InviteEndpoints.Invites.class).invites.add(invite);
		server.state.area(AdsEndpoints.Downloads.class).add("amy", "102");
		amy.earn("Install", 0.50, "102", "Install Word Puzzle");
		controller.pause().resume(); // back on Home, which asks Home.aspx again
		// The badge falls from 8 to 3 once the stub counts these actions as done.
		TestSupport.waitFor(() -> "3".equals(((TextView) badge(controller.get())).getText().toString()));

		// the new-user tasks; following on WeChat never reaches the server, so this stub drops it
		amy.profile.put("NickName", "Amy");
		amy.profile.put("CellPhoneNumber", "13812345678");
		amy.invitedBy = "bob";
		// With the WeChat task removed from the stub, the nickname, phone number and inviter
		// finish the rest; with none left the badge is hidden instead of showing 0.
		server.state.area(HomeEndpoints.Tasks.class).tasks.removeIf(task -> task.name.contains("WeChat"));
		controller.pause().resume();
		TestSupport.waitFor(() -> badge(controller.get()).getVisibility() == View.GONE);
	}

	@Test
	public void eachGridCellOpensItsScreenAfterLoginWhereAsked() {
		// Starts as a guest so the cells that need a login redirect.
		guest();
		Activity activity = Robolectric.buildActivity(EarnActivity.class).setup().get();
		AdapterView<?> grid = activity.findViewById(R.id.function_gridView);
		assertEquals("Daily tasks|Income details|Exchange records|Notices|Earn more|Top earners|",
				texts(rows(grid, R.id.tv_name)));
		// Earlier starts are drained so each started() call below sees only its click's start.
		clearStarted(activity);
		// Position 3 opens notices without login; position 1 sends a guest to login, and only that
		// one activity starts.
		grid.performItemClick(null, 3, 3);
		assertEquals(NoticeFeedBackActivity.class.getName(), started(activity));
		grid.performItemClick(null, 1, 1);
		assertEquals(LoginActivity.class.getName(), started(activity));
		assertNull(started(activity));

		TestSupport.login("amy", "secret1");
		Class<?>[] screens = { EverydayAttendance.class, IncomeDetailActivity.class, ExchangeActivity.class,
				NoticeFeedBackActivity.class, MakeMoreMoney.class, MoneyMasterActivity.class };
		// After login, positions 0 to 5 each open their own screen in grid order.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), started(activity));
		}
	}
}
