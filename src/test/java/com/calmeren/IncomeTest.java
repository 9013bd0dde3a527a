/*
 * Tests the record screens reached from the home grid against the stub server: income details,
 * exchange records, the top earners list and the notice web page. setUp logs in a new user on a
 * new stub; each test seeds the stub's state, starts the activity, waits for its load and compares
 * flattened view texts. unknownUser sets an id the stub was not given, so the stub refuses and the
 * error toasts can be checked.
 */
package com.calmeren;

import static com.calmeren.HomeTest.rows;
import static com.calmeren.HomeTest.texts;
import static com.calmeren.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.app.ads.AppState;
import com.melvito.app.component.ExchangeActivity;
import com.melvito.app.component.IncomeDetailActivity;
import com.melvito.app.component.MoneyMasterActivity;
import com.melvito.app.component.NoticeFeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

import stubserver.HomeEndpoints;
import stubserver.Orders;
import stubserver.State;
import stubserver.StubServer;

/** The Home grid's record screens: income details, exchange records, top earners and the notice page. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

	private StubServer server;
	/**
	 * The logged-in user made in setUp, whose earnings and balance the tests seed.
	 */
	private State.User amy;

	@Before
	public void setUp() {
		server = TestSupport.server();
		amy = TestSupport.login("amy", "secret1");
	}

	private static void unknownUser() {
		// An id the stub was never given, so its requests are refused.
		AppState.getInstance(RuntimeEnvironment.getApplication()).getAppData().userId = "nobody";
	}

	@Test
	public void incomeDetailsShowTheUsersEarningsByWay() {
		// Four earnings add up to 3.70; with 1.00 taken from the balance, 2.70 is expected as
		// current.
		amy.earn("1,2,", 0.20, "-3", "");
		amy.earn("Install", 1.00, "7", "Tried Game");
		amy.earn("Invite", 2.00, "-1", "Invited bob");
		State.Earn share = amy.earn("Share", 0.50, "-10", "Shared an order");
		amy.balance -= 1.00;
		Activity activity = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
		TextView current = activity.findViewById(R.id.tv_current_income);
		TestSupport.waitFor(() -> current.getText().toString().startsWith("¥2.70"));
		assertEquals("¥3.70\nTotal earned", ((TextView) activity.findViewById(R.id.tv_total_income)).getText().toString());
		AdapterView<?> grid = activity.findViewById(R.id.detail_gridView);
		// Per-way sums are expected in the reverse of the order added: activities 0.50, invites
		// 2.00, ads 1.00, unlocks 0.20.
		assertEquals("0.50|Activities|2.00|Invites|1.00|Ads|0.20|Unlocks|", texts(rows(grid, R.id.tv_way)));
		List<View> earns = rows((ListView) activity.findViewById(R.id.income_detail_listview), R.id.task_content);
		// One row per earning; the last added comes first, as description, time in MM/dd HH:mm and
		// signed amount.
		assertEquals(4, earns.size());
		assertEquals("Shared an order|" + new SimpleDateFormat("MM/dd HH:mm").format(share.time) + "|+0.50|",
				texts(earns.get(0)));
		// With rows present the empty text stays gone and the progress bar ends invisible.
		assertEquals(View.GONE, activity.findViewById(R.id.income_no_detail_tv).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void incomeDetailsToastWhenTheServerRefuses() {
		unknownUser();
		Activity activity = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
		// On a refusal the empty text appears and a toast reports the failure.
		TestSupport.waitFor(() -> activity.findViewById(R.id.income_no_detail_tv).getVisibility() == View.VISIBLE);
		assertEquals("Could not load the data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exchangeRecordsShowTheUsersOrdersAndAFailedOnesPrompt() {
		// Two orders of the user, one failed with a prompt, and one of another user that must not
		// be listed.
		Orders orders = server.state.area(Orders.class);
		Orders.Order card = orders.add("amy", "3", "Phone card", 10, 1);
		Orders.Order failed = orders.add("amy", "4", "Headphones", 50, 1);
		failed.status = 2;
		failed.prompt = "Out of stock";
		orders.add("bob", "5", "Mug", 5, 1);
		Activity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.product_listView)).getRefreshableView();
		TestSupport.waitFor(() -> rows(list, R.id.item_exchange_name).size() == 2);
		List<View> rows = rows(list, R.id.item_exchange_name);
		// The failed order, added later, comes first with its price in two decimals; the other is
		// still exchanging.
		assertTrue(texts(rows.get(0)), texts(rows.get(0)).startsWith("Headphones|Price: 50.00 yuan|Exchanged on: "));
		assertTrue(texts(rows.get(0)).endsWith("|Failed|"));
		assertTrue(texts(rows.get(1)).endsWith("|Exchanging|"));
		assertEquals(View.GONE, activity.findViewById(R.id.no_data_exchange).getVisibility());

		// Clicking the failed status shows a dialog holding the order's prompt.
		rows.get(0).findViewById(R.id.item_exchange_status).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Out of stock"));

		// a pull asks again by GET; the shown row (child 0 is the pull header) of the order done
		// since loses the exchanging look
		card.status = 1;
		HomeTest.pullDown(activity.findViewById(R.id.product_listView));
		// The refresh must reach GetChangeList.aspx as a GET; child 2 is the phone card's row,
		// after the header and the failed order.
		TestSupport.waitFor(() -> server.requests("GetChangeList.aspx").stream().anyMatch(r -> r.method.equals("GET")));
		TestSupport.waitFor(() -> texts(list.getChildAt(2)).endsWith("|Exchanged|"));
		// A finished order's status view has no background.
		assertNull(list.getChildAt(2).findViewById(R.id.item_exchange_status).getBackground());
	}

	@Test
	public void exchangeRecordsPullUpForTheNextOnes() throws Exception {
		Orders orders = server.state.area(Orders.class);
		// Twelve orders: the first load shows 10, the pull up brings the other two.
		for (int i = 0; i < 12; i++) {
			orders.add("amy", "3", "Phone card", 10, 1);
		}
		Activity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		PullToRefreshListView pull = activity.findViewById(R.id.product_listView);
		TestSupport.waitFor(() -> rows(pull.getRefreshableView(), R.id.item_exchange_name).size() == 10);
		// a pull up, as the library reports it
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull);
		TestSupport.waitFor(() -> rows(pull.getRefreshableView(), R.id.item_exchange_name).size() == 12);
	}

	@Test
	public void topEarnersShowTheRankingAndTheUsersPlace() {
		// Totals of 9.00, 5.00 and 2.00 rank the three users in that order; the header shows the
		// current user's total and place.
		amy.earn("Share", 2.00, "-10", "");
		server.state.addUser("bob", "x").earn("Install", 5.00, "7", "");
		server.state.addUser("cat", "x").earn("Install", 9.00, "7", "");
		Activity activity = Robolectric.buildActivity(MoneyMasterActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.master_listview);
		TestSupport.waitFor(() -> rows(list, R.id.tv_order).size() == 3);
		assertEquals("1|cat|9.00 yuan|2|bob|5.00 yuan|3|amy|2.00 yuan|", texts(rows(list, R.id.tv_order)));
		assertEquals("My total ¥2.00, rank 3", ((TextView) activity.findViewById(R.id.tv_current_rank)).getText().toString());
	}

	@Test
	public void topEarnersToastWhenTheServerRefuses() {
		unknownUser();
		Activity activity = Robolectric.buildActivity(MoneyMasterActivity.class).setup().get();
		// Same refusal handling as the income screen: empty text shown, then the failure toast.
		TestSupport.waitFor(() -> activity.findViewById(R.id.income_no_detail_tv).getVisibility() == View.VISIBLE);
		assertEquals("Could not load the data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNoticePageShowsTheServersNoticesAndBackGoesThroughItsHistory() throws Exception {
		// A notice added to the stub must appear on the page before the page's built-in welcome
		// text.
		server.state.area(HomeEndpoints.Tasks.class).notices.add(new String[] { "Double rewards", "This weekend only." });
		Activity activity = Robolectric.buildActivity(NoticeFeedBackActivity.class).setup().get();
		WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://app-server.example/MobileNoticeList.aspx", url);
		// The page is fetched directly from the loaded URL to check its content.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("Double rewards") && page.indexOf("Double rewards") < page.indexOf("Welcome to CalmeRen"));
		}

		// While the WebView can go back, back goes back one page and leaves the activity open;
		// once it cannot, back finishes the activity.
		shadowOf(web).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(web).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
