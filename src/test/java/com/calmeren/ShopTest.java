/*
 * Robolectric tests that drive the exchange-shop screens against the stub server: the goods lists
 * in the exchange tab's pager, product detail, order submission, order confirmation and address
 * editing. setUp starts the stub and logs out. user() then logs in and sets the same balance on
 * the stub's user record and in the app's AppData, so both sides agree. follow() chains the
 * screens by asserting the next started activity and building it from that intent, and
 * TestSupport.waitFor waits for server replies. Results are read from dialogs through
 * dialogMessage, from the requests the stub recorded, and from the stub's State areas.
 */
package com.calmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.app.ads.AppState;
import com.melvito.app.component.AccountSetting;
import com.melvito.app.component.ConfirmProduct;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.LoginActivity;
import com.melvito.app.component.ManagerAddress;
import com.melvito.app.component.ProductDetail;
import com.melvito.app.component.SubmitOrders;
import com.melvito.app.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Orders;
import stubserver.ShopEndpoints;
import stubserver.State;
import stubserver.StubServer;

/** The exchange shop: the goods lists, product detail, order, confirm and address, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set in setUp. Its state holds the goods, users and orders that the app's requests read and
	 * change.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Every test begins logged out, and tests that need a user call user().
		TestSupport.loggedOut();
	}

	/** A logged-in user with this balance, on the stub and in the app. */
	private State.User user(double balance) {
		// login returns the stub's record for this user, so the test can later read and change
		// that user's balance and profile.
		State.User user = TestSupport.login("shopper", "secret1");
		user.balance = balance;
		// The app keeps its own balance as a float. Setting it too means the order screens show
		// the same value the stub checks, so a balance of 25 shows as "25.00 yuan".
		AppState.getInstance(app).getAppData().balance = (float) balance;
		return user;
	}

	private ShopEndpoints.Article article(String id) {
		// Looks the goods up in the stub's Goods area, so stock changes made by an order can be
		// read back.
		return server.state.area(ShopEndpoints.Goods.class).byId(id);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity the last one started, with the same intent. */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the started intent, checks its target class and builds the next screen from that
		// same intent, so its extras pass through exactly as the app set them.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	private static Intent confirmIntent(String type, String id, String total, String detail, String count) {
		// These extra keys must match the ones ConfirmProduct reads.
		return new Intent(RuntimeEnvironment.getApplication(), ConfirmProduct.class).putExtra("goods_type", type)
				.putExtra("goods_id", id).putExtra("goods_totel", total).putExtra("detail_code", detail)
				.putExtra("goods_num", count);
	}

	private String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog or it has been dismissed, which lets waitFor poll
		// until the dialog a reply brings is shown.
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	private void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Idling runs the work the button posted, such as starting the next activity, before the
		// caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Page i of the exchange tab (the pagers' fragments are tagged by FragmentPagerAdapter). */
	private static View page(EarnActivity earn, int i) {
		Fragment exchange = earn.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mviewPager + ":1");
		Fragment page = exchange.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.eviewPager + ":" + i);
		// Returns null until the pager has created the fragment for that page.
		return page == null ? null : page.getView();
	}

	/** The page's goods rows (the pull-to-refresh header and footer are rows of the ListView too). */
	private static int rows(EarnActivity earn, int i) {
		View page = page(earn, i);
		// Subtracts the pull header and footer rows, so an adapter count of 5 means 3 goods. The
		// -1 returned while the page is missing keeps waitFor waiting.
		return page == null ? -1 : list(page).getAdapter().getCount() - 2;
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.product_listView)).getRefreshableView();
	}

	@Test
	public void exchangeTabListsTheGoodsOfEachSortAndARowOpensProductDetail() {
		ShopEndpoints.Goods goods = server.state.area(ShopEndpoints.Goods.class);
		// The Withdraw goods are removed so that the third page comes up empty.
		goods.list.removeAll(goods.of("Withdraw"));
		EarnActivity earn = start(EarnActivity.class, new Intent(app, EarnActivity.class).putExtra("EARNACTIVITY_WHICH", 1));
		// The lists load asynchronously; they are ready once page 0 shows 3 goods and page 1 shows
		// 2.
		TestSupport.waitFor(() -> rows(earn, 0) == 3 && rows(earn, 1) == 2);
		ListView virtual = list(page(earn, 0));
		// Position 1 is the first goods row, because position 0 is the pull header.
		View row = virtual.getAdapter().getView(1, null, virtual);
		assertEquals("Phone top-up 10 yuan", ((TextView) row.findViewById(R.id.item_goods_name)).getText().toString());
		assertEquals("Price: 10.00 yuan", ((TextView) row.findViewById(R.id.item_goods_price)).getText().toString());
		assertEquals("Stock: 100 left, 0 exchanged", ((TextView) row.findViewById(R.id.item_goods_stock)).getText().toString());
		// each list sends a signed POST (its reply's FingerPrint is checked) and a GET
		StubServer.Request post = server.requests("GetGoodsList.aspx").stream().filter(r -> r.method.equals("POST")).findFirst().get();
		// The app signs SortCode with UserInfo.signWithSalt and sends the result as FingerPrint,
		// so the recorded request lets the test recompute the signature.
		assertEquals(UserInfo.signWithSalt(post.get("SortCode")), post.get("FingerPrint"));

		// The intent the click starts carries the goods id, the detail code and the sort code.
		virtual.performItemClick(row, 1, 1);
		Intent detail = shadowOf(earn).getNextStartedActivity();
		assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("virtual_product_id"));
		assertEquals("3", detail.getStringExtra("detail_code"));
		assertEquals("RechargeableGoods", detail.getStringExtra("sort_code"));

		((ViewPager) earn.findViewById(R.id.eviewPager)).setCurrentItem(2, false);
		// Waits until page 2's view exists and its empty-list text has been set.
		TestSupport.waitFor(() -> page(earn, 2) != null
				&& ((TextView) page(earn, 2).findViewById(R.id.no_data_exchange)).getText().length() > 0);
		assertEquals(earn.getString(R.string.no_exchange_data_text),
				((TextView) page(earn, 2).findViewById(R.id.no_data_exchange)).getText().toString());
		assertEquals(0, rows(earn, 2));

		// away to the More tab (the pager drops this tab's view) and back: the kept view is shown again and reloads
		ViewPager tabs = (ViewPager) earn.findViewById(R.id.mviewPager);
		tabs.setCurrentItem(3, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Counts the requests before going back, so the wait proves a new load was sent.
		int sent = server.requests("GetGoodsList.aspx").size();
		tabs.setCurrentItem(1, false);
		TestSupport.waitFor(() -> server.requests("GetGoodsList.aspx").size() > sent && page(earn, 2) != null);
		// isShown is true only if the view and all its ancestors are visible, so the kept page is
		// attached and displayed again.
		assertTrue(page(earn, 2).isShown());
	}

	@Test
	public void aRefreshThatBringsNoGoodsEmptiesTheList() {
		EarnActivity earn = start(EarnActivity.class, new Intent(app, EarnActivity.class).putExtra("EARNACTIVITY_WHICH", 1));
		ViewPager pages = (ViewPager) earn.findViewById(R.id.eviewPager);
		// Selecting page 1 also makes the pager create its neighbours 0 and 2, so all three lists
		// load.
		pages.setCurrentItem(1, false);
		TestSupport.waitFor(() -> rows(earn, 0) == 3 && rows(earn, 1) == 2 && rows(earn, 2) == 3);
		// With the stub's goods emptied, every later refresh returns nothing.
		server.state.area(ShopEndpoints.Goods.class).list.clear();
		for (int i = 0; i < 3; i++) {
			pages.setCurrentItem(i, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			View page = page(earn, i);
			// Starts a refresh by pulling the page's list down, using the helper from HomeTest.
			HomeTest.pullDown(page.findViewById(R.id.product_listView));
			// The no-data text appears once the empty reply has been handled.
			TestSupport.waitFor(() -> ((TextView) page.findViewById(R.id.no_data_exchange)).getText().length() > 0);
			// the list is told at once: it holds only the pull header and footer
			assertEquals(2, list(page).getCount());
		}
	}

	@Test
	public void productDetailShowsItsGoodsAndBuyAsksToLogInWhenLoggedOut() {
		ProductDetail detail = start(ProductDetail.class, new Intent(app, ProductDetail.class)
				.putExtra("virtual_product_id", "4").putExtra("sort_code", "EntityGoods").putExtra("price", "15.00").putExtra("detail_code", "1"));
		TextView name = (TextView) detail.findViewById(R.id.goods_name);
		// The name, remaining count and introduction of goods 4 arrive from the stub
		// asynchronously.
		TestSupport.waitFor(() -> name.getText().length() > 0);
		assertEquals("Charging cable", name.getText().toString());
		assertEquals("10 pcs", ((TextView) detail.findViewById(R.id.goods_remain)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.intruduction_detail)).getText().toString().contains("3、Sent by post"));

		detail.findViewById(R.id.immediately_convert).performClick();
		// While logged out, buying shows the unlogin_tip dialog instead of the order screen, and
		// confirming it leads to LoginActivity.
		assertEquals(detail.getString(R.string.unlogin_tip), dialogMessage());
		clickDialog(R.id.confirm);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOrderTheBalanceCoversIsExchangedAndLowersTheBalanceOnTheStub() {
		// A balance of 25 covers 2 items at 10.00 and leaves 5.00.
		State.User user = user(25);
		ProductDetail detail = start(ProductDetail.class, new Intent(app, ProductDetail.class)
				.putExtra("virtual_product_id", "1").putExtra("sort_code", "RechargeableGoods").putExtra("price", "10.00").putExtra("detail_code", "3"));
		TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.goods_name)).getText().length() > 0);
		detail.findViewById(R.id.immediately_convert).performClick();

		SubmitOrders order = follow(detail, SubmitOrders.class);
		// the balance shown is the one the goods list sent with the goods (EarnMoney)
		assertEquals("25.00 yuan", ((TextView) order.findViewById(R.id.account_balance)).getText().toString());
		((EditText) order.findViewById(R.id.order_num)).setText("2");
		// The total is the typed count times the intent's price, 2 × 10.00 = 20.00, and it updates
		// as the count changes.
		assertEquals("20.00 yuan", ((TextView) order.findViewById(R.id.total_price)).getText().toString());
		order.findViewById(R.id.submit_orders_btn).performClick();

		ConfirmProduct confirm = follow(order, ConfirmProduct.class);
		((EditText) confirm.findViewById(R.id.confirm_pay_value)).setText("13812345678");
		confirm.findViewById(R.id.confirm_orders_btn).performClick();
		TestSupport.waitFor(() -> dialogMessage() != null);
		assertEquals(confirm.getString(R.string.rechargeableGoods_exchange_success), dialogMessage());

		// The stub records the Change request with count 2 and a charge of 20.00. It lowers the
		// balance from 25 to 5, lowers the stock from 100 to 98, and saves the order under the
		// user.
		StubServer.Request change = server.requests("Change.aspx").get(0);
		assertEquals("2", change.get("Count"));
		assertEquals("20.00", change.get("ChargeMoney"));
		assertEquals(5.0, user.balance, 0.001);
		assertEquals(98, article("1").stock);
		Orders.Order saved = server.state.area(Orders.class).of("shopper").get(0);
		assertEquals("1", saved.goodsId);
		assertEquals(2, saved.count);

		clickDialog(R.id.confirm);
		// Confirming the success dialog returns to EarnActivity and finishes the confirm screen.
		assertEquals(EarnActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void anOrderTheBalanceDoesNotCoverIsRefusedBeforeSending() {
		// A balance of 5 is below the 10.00 price, so submitting shows no_submit_order; the screen
		// neither moves on nor sends Change.aspx.
		user(5);
		SubmitOrders order = start(SubmitOrders.class, new Intent(app, SubmitOrders.class).putExtra("virtual_product_id", "7")
				.putExtra("sort_code", "Withdraw").putExtra("price", "10.00").putExtra("detail_code", "4"));
		order.findViewById(R.id.submit_orders_btn).performClick();
		assertEquals(order.getString(R.string.no_submit_order), dialogMessage());
		assertNull(shadowOf(order).getNextStartedActivity());
		assertTrue(server.requests("Change.aspx").isEmpty());
	}

	@Test
	@Config(qualifiers = "de")
	public void aCommaLocaleStillTotalsTheOrder() {
		// Under the de qualifier the total still uses a point: 2 × 10.00 shows as "20.00" followed
		// by the currency string.
		user(100);
		SubmitOrders order = start(SubmitOrders.class, new Intent(app, SubmitOrders.class).putExtra("virtual_product_id", "7")
				.putExtra("sort_code", "Withdraw").putExtra("price", "10.00").putExtra("detail_code", "4"));
		((EditText) order.findViewById(R.id.order_num)).setText("2");
		assertEquals("20.00" + order.getString(R.string.profit_rmb), ((TextView) order.findViewById(R.id.total_price)).getText().toString());
	}

	@Test
	public void anOrderWithoutRealNameOrAddressAsksForThemFirst() {
		// The freshly logged-in user has neither a real name nor an address, so each kind of goods
		// stops at its tip dialog.
		user(100);
		SubmitOrders cash = start(SubmitOrders.class, new Intent(app, SubmitOrders.class).putExtra("virtual_product_id", "7")
				.putExtra("sort_code", "Withdraw").putExtra("price", "10.00").putExtra("detail_code", "4"));
		// A Withdraw order leads to AccountSetting, and the EntityGoods order below leads to
		// ManagerAddress.
		cash.findViewById(R.id.submit_orders_btn).performClick();
		assertEquals(cash.getString(R.string.withdraw_tips), dialogMessage());
		clickDialog(R.id.confirm);
		assertEquals(AccountSetting.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

		SubmitOrders goods = start(SubmitOrders.class, new Intent(app, SubmitOrders.class).putExtra("virtual_product_id", "4")
				.putExtra("sort_code", "EntityGoods").putExtra("price", "15.00").putExtra("detail_code", "1"));
		goods.findViewById(R.id.submit_orders_btn).performClick();
		assertEquals(goods.getString(R.string.entitygoods_tips), dialogMessage());
		clickDialog(R.id.confirm);
		assertEquals(ManagerAddress.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachFormCheckShowsItsMessage() {
		user(100);
		// Each row gives a detail code, the fields filled with 12345 before confirming, and the
		// message expected. For a given code the checks run in order: code 1 checks name, phone,
		// address and then area. Each row therefore fills the fields before the one it expects to
		// fail.
		Object[][] cases = {
				{ "4", null, R.string.username_not_null },
				{ "4", new int[] { R.id.confirm_name_value }, R.string.pay_not_null },
				{ "3", null, R.string.chargephone_not_null },
				{ "3", new int[] { R.id.confirm_pay_value }, R.string.phone_num_error },
				{ "1", null, R.string.recename_not_null },
				{ "1", new int[] { R.id.confirm_name_value }, R.string.chargephone_not_null },
				{ "1", new int[] { R.id.confirm_name_value, R.id.confirm_pay_value }, R.string.receaddr_not_null },
				{ "1", new int[] { R.id.confirm_name_value, R.id.confirm_pay_value, R.id.confirm_address_value }, R.string.recearea_not_null },
				{ "2", null, R.string.qq_not_null },
		};
		for (Object[] check : cases) {
			// A new screen is built for each case, always for goods 1 as RechargeableGoods, so
			// only the detail code changes which form is checked.
			ConfirmProduct confirm = start(ConfirmProduct.class, confirmIntent("RechargeableGoods", "1", "10.00", (String) check[0], "1"));
			if (check[1] != null) {
				for (int id : (int[]) check[1]) {
					// "12345" fills a field, but is no phone number
					((EditText) confirm.findViewById(id)).setText("12345");
				}
			}
			// Counting the shown dialogs proves each click opens exactly one new dialog, rather
			// than reading one left over from before.
			int shown = ShadowDialog.getShownDialogs().size();
			confirm.findViewById(R.id.confirm_orders_btn).performClick();
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertEquals("detail code " + check[0], confirm.getString((Integer) check[2]), dialogMessage());
		}
		// No case reaches the stub, because every failing check stops before Change.aspx is sent.
		assertTrue(server.requests("Change.aspx").isEmpty());
	}

	/** Confirms (detail code 9: no form) and returns the message of the dialog the reply brings. */
	private String confirm(String type, String id, String count) {
		// With a total of 1.00 and detail code 9, the dialog depends only on what the stub replies
		// for this goods id, count and user.
		ConfirmProduct confirm = start(ConfirmProduct.class, confirmIntent(type, id, "1.00", "9", count));
		int shown = ShadowDialog.getShownDialogs().size();
		confirm.findViewById(R.id.confirm_orders_btn).performClick();
		// The reply arrives asynchronously, so this waits for one more shown dialog than before.
		TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
		String message = dialogMessage();
		// Dismisses the dialog so the next confirm starts with none showing.
		clickDialog(R.id.confirm);
		return message;
	}

	@Test
	public void theStubRefusesByItsCodesAndEachShowsItsDialog() {
		State.User user = user(100);
		// Goods 5 brings over_validity_time, and goods 8 with a count of 3 brings
		// remain_not_enough.
		assertEquals(app.getString(R.string.over_validity_time), confirm("EntityGoods", "5", "1"));
		assertEquals(app.getString(R.string.remain_not_enough), confirm("Withdraw", "8", "3"));
		// Goods 6 succeeds once, and the same order sent again brings one_change_tip.
		assertEquals(app.getString(R.string.Withdraw_exchange_success), confirm("Withdraw", "6", "1"));
		assertEquals(app.getString(R.string.one_change_tip), confirm("Withdraw", "6", "1"));
		// With the stub balance lowered to 3, goods 7 is refused with money_not_enough, and the
		// refused order leaves the balance at 3.
		user.balance = 3;
		assertEquals(app.getString(R.string.money_not_enough), confirm("Withdraw", "7", "1"));
		assertEquals(3.0, user.balance, 0.001);
		// A user id the stub does not know brings invalid_username.
		AppState.getInstance(app).getAppData().userId = "stranger";
		assertEquals(app.getString(R.string.invalid_username), confirm("Withdraw", "7", "1"));
	}

	@Test
	public void anAddressIsSavedOnTheStub() {
		State.User user = user(0);
		ManagerAddress address = start(ManagerAddress.class, new Intent(app, ManagerAddress.class));
		((EditText) address.findViewById(R.id.receiver_name)).setText("Li Lei");
		((EditText) address.findViewById(R.id.receiver_phone)).setText("13812345678");
		((EditText) address.findViewById(R.id.receiver_code)).setText("1000");
		((EditText) address.findViewById(R.id.receiver_area)).setText("Haidian");
		((EditText) address.findViewById(R.id.receiver_address)).setText("1 Long Road, Beijing");
		// The title's right button saves. A four-digit postal code fails with postcal_error before
		// any request is sent.
		address.findViewById(R.id.title_right).performClick();
		assertEquals(address.getString(R.string.postcal_error), dialogMessage());
		assertTrue(server.requests("ModifyReceiveManager.aspx").isEmpty());
		clickDialog(R.id.confirm);

		((EditText) address.findViewById(R.id.receiver_code)).setText("100080");
		// A six-digit code passes: the save is sent, a success toast shows, the screen finishes,
		// and the stub profile holds the fields under its own keys.
		address.findViewById(R.id.title_right).performClick();
		TestSupport.waitFor(() -> address.isFinishing());
		assertEquals(address.getString(R.string.comm_modify_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Li Lei", user.profile.get("ReceiverName"));
		assertEquals("100080", user.profile.get("Postalcode"));
		assertEquals("1 Long Road, Beijing", user.profile.get("Address"));
	}
}
