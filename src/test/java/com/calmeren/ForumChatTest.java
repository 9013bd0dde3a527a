/*
 * Drives the share-order forum screen, the chat fragment hosted on the main activity and the
 * score-wall web activity under Robolectric, against a stub server made anew for each test in
 * setUp. Tests act through the real views (clicks, typed text, broadcasts, key events) and then
 * check what the screen shows, the stub's forum area or its recorded requests. The helpers find an
 * adapter item or a freshly built row by type, open an order's popup, open the chat inside a host
 * activity, type and send, read the locally stored chat history and finish simulated downloads.
 * The main looper is idled after steps that post work to it.
 */
package com.calmeren;

import static com.calmeren.HomeTest.texts;
import static com.calmeren.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calmeren.app.chat.ChatFaceRelativeLayout;
import com.calmeren.app.chat.FaceManager;
import com.calmeren.app.chat.ChatMessage;
import com.calmeren.app.chat.ChatMessageStore;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsanex.sdk.ui.JSinterface;
import com.jalsanex.sdk.ui.ScoreWallActivity;
import com.jalsanex.sdk.util.AppCache;
import com.melvito.app.ads.AppState;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.LockApplication;
import com.melvito.app.component.ShaiDanActivity;
import com.melvito.app.data.ShareOrder;
import com.melvito.app.fragment.ChatFragment;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.ForumChatEndpoints;
import stubserver.Orders;
import stubserver.State;
import stubserver.StubServer;

/**
 * Issue 14: the share-order forum (ShaiDanActivity), the chat (ChatFragment) and the jalsanex score
 * wall, which nothing in this version opens: each is started as its code expects.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumChatTest {

	/**
	 * Application context used for broadcasts, system services, preferences and the chat store.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced before every test by setUp, so state seeded in one test does not carry into the
	 * next.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * The stub's forum area, which holds the praises, replies, chat messages, installs and coin
	 * awards that the assertions read.
	 */
	private ForumChatEndpoints.Forum forum() {
		return server.state.area(ForumChatEndpoints.Forum.class);
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted UI work and broadcast receivers
		// finish before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the list's first item of this type, made by the list's adapter. */
	private static View row(ListView list, Class<?> type) {
		// Scans positions from 0 and stops at the first match; getView gets a null convertView, so
		// each call builds a new row from the adapter's current data rather than returning the row
		// on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		// Null when no item of the type is in the adapter, as before the first load completes; the
		// waits on item() rely on this.
		return null;
	}

	/**
	 * Same scan as row, but returns the adapter's data object cast to the type, so tests can read
	 * model fields such as the reply list.
	 */
	private static <T> T item(ListView list, Class<T> type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) {
				return type.cast(list.getAdapter().getItem(i));
			}
		}
		return null;
	}

	private static PopupWindow forumPopup(ListView list) {
		// Clicks the forum button on a new row of the first share order and returns the latest
		// popup the app showed; this throws a NullPointerException if no share order is listed
		// yet.
		row(list, ShareOrder.class).findViewById(R.id.iv_forum).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aShareOrderIsListedPraisedAndRepliedTo() {
		TestSupport.login("alice01", "secret1");
		// The local nickname is set because the reply sent later is recorded under it, as the
		// assertion on sender checks.
		AppState.getInstance(app).getAppData().nickname = "Alice";
		State.User bob = server.state.addUser("bob02", "secret2");
		bob.profile.put("NickName", "Bob");
		// The order belongs to the other user, so its row is expected to show that user's nickname
		// and the item as quantity x name, here 1 x Phone card.
		Orders.Order order = server.state.area(Orders.class).add("bob02", "7", "Phone card", 10, 1);

		Activity activity = Robolectric.buildActivity(ShaiDanActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.gift_listView)).getRefreshableView();
		// The list fills from the stub after setup, so the test waits for a share order before
		// reading its row.
		TestSupport.waitFor(() -> item(list, ShareOrder.class) != null);
		String shown = texts(row(list, ShareOrder.class));
		assertTrue(shown, shown.contains("Bob") && shown.contains("1 x Phone card"));

		// like, from the order's popup
		forumPopup(list).getContentView().findViewById(R.id.tv_zan).performClick();
		// Praise counts are keyed by order id; the wait ends at exactly one, and the first
		// PraiseShareOrder request must carry the logged-in user name.
		TestSupport.waitFor(() -> Integer.valueOf(1).equals(forum().praise.get(order.id)));
		assertEquals("alice01", server.requests("PraiseShareOrder.aspx").get(0).get("UserName"));

		// comment: the reply bar opens, the reply is sent and shows under the order
		forumPopup(list).getContentView().findViewById(R.id.tv_pinglun).performClick();
		// Choosing comment makes the reply bar visible; its field is then filled and its send
		// button pressed.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_custom).getVisibility());
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("Nice [smile]");
		activity.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(() -> forum().replies(order.id).size() == 1);
		assertEquals("Alice", forum().replies(order.id).get(0).sender);
		assertEquals("Nice [smile]", forum().replies(order.id).get(0).message);
		// A row rebuilt after the stub accepted the reply shows it as nickname, colon, text.
		assertTrue(texts(row(list, ShareOrder.class)).contains("Alice: Nice [smile]"));

		// a reply the server refuses (blank) is taken back
		forumPopup(list).getContentView().findViewById(R.id.tv_pinglun).performClick();
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText(" ");
		activity.findViewById(R.id.btn_send).performClick();
		// Right after the click the blank reply is already in the item's list (two replies) before
		// the server answers; after the refusal the item is back to one and the stub still holds
		// one.
		assertEquals(2, item(list, ShareOrder.class).getForumReplies().size());
		TestSupport.waitFor(() -> item(list, ShareOrder.class).getForumReplies().size() == 1);
		assertEquals(1, forum().replies(order.id).size());
	}

	/** A ChatFragment on the main screen, shown as the host shows a fragment. */
	private ChatFragment openChat() {
		// The fragment is built with its host activity and added under the content view;
		// executePendingTransactions commits it at once so its view exists when onShow runs, and
		// idle then lets posted work finish.
		EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
		ChatFragment chat = new ChatFragment(earn);
		earn.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commit();
		earn.getSupportFragmentManager().executePendingTransactions();
		chat.onShow();
		idle();
		return chat;
	}

	private static ListView chatList(ChatFragment chat) {
		// The pull-to-refresh wrapper holds the actual ListView whose adapter holds the chat
		// messages.
		return ((PullToRefreshListView) chat.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	private static void type(ChatFragment chat, String text) {
		((EditText) chat.getView().findViewById(R.id.et_sendmessage)).setText(text);
		chat.getView().findViewById(R.id.btn_send).performClick();
	}

	private List<ChatMessage> saved() {
		// A new store object is made on each call, so the result reflects what is persisted; the
		// conversation key is the current user id with _admin appended, read with the arguments 0
		// and 10.
		return new ChatMessageStore(app).load(LockApplication.userId + "_admin", 0, 10);
	}

	@Test
	public void aPushedChatMessageShowsAndASentOneReachesTheStub() {
		TestSupport.login("alice01", "secret1");
		ChatFragment chat = openChat();

		// as the Xiaomi SDK delivers a pass-through message: MiPushReceiver rebroadcasts it
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage("Message^@^bob02^@^hello alice", "", null, 1)));
		// Idling lets the receiver rebroadcast and the fragment add the message before its row is
		// read.
		idle();
		assertTrue(texts(row(chatList(chat), ChatMessage.class)).contains("hello alice"));
		// the chat text goes to this app alone
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> ChatFragment.QQ_ACTION.equals(i.getAction()) && app.getPackageName().equals(i.getPackage())));

		// The sent text must reach the stub's chat list with the sender's id; the single stored
		// copy then turns to STATUS_SENT.
		type(chat, "hi bob");
		TestSupport.waitFor(() -> forum().chat.size() == 1);
		assertEquals("alice01", forum().chat.get(0).from);
		assertEquals("hi bob", forum().chat.get(0).text);
		TestSupport.waitFor(() -> saved().size() == 1 && saved().get(0).getStatus() == ChatMessage.STATUS_SENT);
		assertEquals("hi bob", saved().get(0).getContent());
	}

	@Test
	public void aChatTheSystemRecreatesStillShowsPushedMessages() {
		TestSupport.login("alice01", "secret1");
		ActivityController<EarnActivity> earn = Robolectric.buildActivity(EarnActivity.class).setup();
		// The tag lets the test find the new fragment instance after recreate.
		earn.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatFragment(earn.get()), "chat").commit();
		idle();
		earn.recreate(); // as after a rotation: the fragment comes back through its no-argument constructor
		// The lookup returns the recreated fragment, not the one added before recreate, and onShow
		// is called on it as the host would.
		ChatFragment chat = (ChatFragment) earn.get().getSupportFragmentManager().findFragmentByTag("chat");
		chat.onShow();
		idle();
		// Same push as in the other chat test; the message must reach the recreated fragment's
		// list.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage("Message^@^bob02^@^hello again", "", null, 1)));
		idle();
		assertTrue(texts(row(chatList(chat), ChatMessage.class)).contains("hello again"));
	}

	@Test
	public void aRefusedChatMessageIsKeptAndCanBeResent() {
		// logged in on the phone, but the server does not know the user: it refuses
		AppState.getInstance(app).getAppData().userId = "carol03";
		// Only the local user id is set and no stub login is done, so the stub rejects the send.
		ChatFragment chat = openChat();
		type(chat, "anyone?");
		// The failed message is persisted with STATUS_FAILED and its row offers Resend.
		TestSupport.waitFor(() -> saved().size() == 1 && saved().get(0).getStatus() == ChatMessage.STATUS_FAILED);
		View row = row(chatList(chat), ChatMessage.class);
		assertTrue(texts(row).contains("Resend"));

		// Once the stub knows the user, clicking the status view resends the same text.
		server.state.addUser("carol03", "secret3");
		row.findViewById(R.id.tv_status).performClick();
		TestSupport.waitFor(() -> forum().chat.size() == 1);
		assertEquals("anyone?", forum().chat.get(0).text);
		// The resend updates the saved message to STATUS_SENT instead of adding a second one, so
		// one entry remains.
		TestSupport.waitFor(() -> saved().get(0).getStatus() == ChatMessage.STATUS_SENT);
		assertEquals(1, saved().size());
	}

	@Test
	public void theScoreWallLoadsItsPageAndReportsAnInstall() throws Exception {
		// A known device id, so the page URL, the install record and the coin award carry a value
		// the test can check.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		Activity wall = Robolectric.buildActivity(ScoreWallActivity.class).setup().get();
		WebView web = find(wall.getWindow().getDecorView(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded URL carries the app package and the device id as query parameters.
		assertEquals("http://scorewall.example/wall/index.aspx?app=com.calmeren&device=device1", url);
		// Opening the wall sets flag in the info preferences to 1; the default 0 given here marks
		// it absent.
		assertEquals("1", app.getSharedPreferences("info", Context.MODE_PRIVATE).getString("flag", "0"));
		String page;
		// The page is fetched from the stub at the same URL; the \A delimiter makes Scanner return
		// the whole stream as one token.
		try (InputStream in = new URL(url).openStream()) {
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// The page must hold a button that calls the dyk bridge's download with the ad id, title
		// and package.
		assertTrue(page, page.contains("dyk.download('102','Word Puzzle','com.example.wordpuzzle',"));

		// the page's button, through the bridge: the download starts and the page is told
		((JSinterface) shadowOf(web).getJavascriptInterface("dyk")).download("102", "Word Puzzle",
				"com.example.wordpuzzle", "http://adserver.example/download/wordpuzzle.apk");
		idle();
		// After the download starts, the bridge loads a script URL that sets button 102 to state
		// 0.
		assertEquals("javascript:setbuttonstate(102,0)", shadowOf(web).getLastLoadedUrl());

		// A package-added broadcast for the downloaded package leads the app to report the
		// install; the wait is on the dialog that follows.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wordpuzzle")));
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The stub records the install as device id and ad id joined by a bar and credits 50 coins
		// to the device; the button moves to state 1 and the dialog's message mentions the 50.
		assertTrue(forum().installs.contains("device1|102"));
		assertEquals(Integer.valueOf(50), forum().coins.get("device1"));
		assertEquals("javascript:setbuttonstate(102,1)", shadowOf(web).getLastLoadedUrl());
		AlertDialog coins = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(coins).getMessage().toString().contains("50"));
	}

	private JSinterface wallBridge(Activity wall) {
		// The JavaScript interface the wall's WebView registered under dyk.
		return (JSinterface) shadowOf(find(wall.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("dyk");
	}

	private void downloadDone(long id, int status) {
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Marks the request with this id as finished with the given status, then broadcasts
		// download-complete for that id and idles so the receiver runs.
		shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
	}

	@Test
	public void theScoreWallInstallsOnlyFinishedDownloadsFromItsFolder() {
		Activity wall = Robolectric.buildActivity(ScoreWallActivity.class).setup().get();
		// The two downloads are enqueued in order and get ids 0 and 1; the titles hold % and /
		// characters.
		wallBridge(wall).download("102", "Sudoku 100%", "com.example.sudoku", "http://adserver.example/download/sudoku.apk");
		wallBridge(wall).download("103", "AC/DC Quiz", "com.example.quiz", "http://adserver.example/download/quiz.apk");
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		File sudoku = new File(AppCache.downloadDir, "Sudoku 100%.apk");
		// The first destination is the title plus .apk in the download folder; the second, whose
		// title holds a slash, is only checked to sit directly in that folder.
		assertEquals(Uri.fromFile(sudoku), shadowOf(shadowOf(downloads).getRequest(0)).getDestination());
		File quiz = new File(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().getPath());
		assertEquals(new File(AppCache.downloadDir), quiz.getParentFile());

		// Earlier starts are drained, so only starts caused by the completions are seen: the
		// failed download starts nothing, the successful one starts an activity whose data is its
		// apk's file URI.
		HomeTest.clearStarted(wall);
		downloadDone(0, DownloadManager.STATUS_FAILED);
		assertNull(shadowOf(wall).getNextStartedActivity());
		downloadDone(1, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(Uri.fromFile(quiz), shadowOf(wall).getNextStartedActivity().getData());
	}

	@Test
	public void theScoreWallOpensOnlyItsOwnInstallsAndLeavesOtherKeysAlone() {
		Activity wall = Robolectric.buildActivity(ScoreWallActivity.class).setup().get();
		wallBridge(wall).download("102", "Word Puzzle", "com.example.wordpuzzle", "http://adserver.example/download/wordpuzzle.apk");
		// Both packages get a launcher activity, so a start for either could resolve; only the
		// package the wall downloaded is expected to open.
		for (String pkg : new String[] {"com.example.wordpuzzle", "com.example.notes"}) {
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = pkg;
			launcher.activityInfo.name = pkg + ".Main";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
		}
		HomeTest.clearStarted(wall);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		idle();
		assertNull(shadowOf(wall).getNextStartedActivity());
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wordpuzzle")));
		idle();
		// The started intent targets the downloaded package's launcher activity.
		assertEquals("com.example.wordpuzzle", shadowOf(wall).getNextStartedActivity().getComponent().getPackageName());

		// Volume up leaves the wall open; back finishes it.
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(wall.isFinishing());
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void refreshedFacesReplaceThePickersPages() {
		FaceManager.getInstance().faceGroups = new ArrayList(); // a new process: no faces loaded yet
		Activity forum = Robolectric.buildActivity(ShaiDanActivity.class).setup().get();
		// Opening the forum loads the faces again, so its picker has pages.
		assertTrue(((ViewPager) forum.findViewById(R.id.vp_contains)).getAdapter().getCount() > 0);
		// Cleared again before the chat opens, so the chat's picker also starts from an empty
		// list.
		FaceManager.getInstance().faceGroups = new ArrayList();
		View bar = openChat().getView().findViewById(R.id.chat_custom);
		bar.findViewById(R.id.btn_face).performClick();
		idle();
		ViewPager pager = bar.findViewById(R.id.vp_contains);
		View shown = pager.getChildAt(0);
		assertNotNull(shown);
		((ChatFaceRelativeLayout) bar).refreshFaces();
		idle();
		// An index of -1 means the page shown before the refresh was removed from the pager, while
		// new pages took its place.
		assertEquals(-1, pager.indexOfChild(shown));
		assertTrue(pager.getChildCount() > 0);
	}

	@Test
	public void offlineTheScoreWallShowsItsBundledPage() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the wall loads the page bundled in its assets instead of the
		// remote one.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity wall = Robolectric.buildActivity(ScoreWallActivity.class).setup().get();
		assertEquals("file:///android_asset/index.html", shadowOf(find(wall.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}
}
