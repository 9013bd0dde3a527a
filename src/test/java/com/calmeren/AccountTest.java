/*
 * Drives the account screens under Robolectric against the stub server and checks both sides of
 * each flow: what the server recorded (requests, user records) and what the app shows or keeps
 * (toasts, dialogs, started activities, the in-memory user and the saved one). Before each test,
 * setUp takes the server from TestSupport and calls TestSupport.loggedOut. Helpers build a screen,
 * type into its included rows and press its button, then TestSupport.waitFor covers the
 * asynchronous replies. Field-check tests prove that nothing reached the server by finding no
 * request at the endpoint.
 */
package com.calmeren;

import static com.calmeren.TestSupport.find;
import static com.calmeren.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvito.app.ads.AppState;
import com.melvito.app.component.AccountSetting;
import com.melvito.app.component.AgreementActivity;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.FindPasswordActivity;
import com.melvito.app.component.LoginActivity;
import com.melvito.app.component.PasswordModifyActivity;
import com.melvito.app.component.RegirsterActivity;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import stubserver.State;
import stubserver.StubServer;

/** Log in, register, change and find the password, log out, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The Robolectric application, used to read recorded broadcasts, to send the login broadcast
	 * and to build UserInfo from saved data.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loggedOut();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so its click listeners
	 * and first loads are in place when the instance is returned.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Types into the row included as rowId (title + input). */
	private static void type(Activity activity, int rowId, String text) {
		((EditText) activity.findViewById(rowId).findViewById(R.id.input)).setText(text);
	}

	/** The text of the latest dialog, once one other than the progress dialog shows. */
	private static String dialogText() {
		// The progress dialog is excluded because it may be the latest dialog while a request is
		// still running, and waiting for it would return before the alert with the server's
		// message appears.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		// texts collects the text of every view in the dialog, so callers check with contains
		// rather than for an exact string.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private boolean loginBroadcast() {
		// The shadow records every broadcast sent since the test began, so this is true if any
		// login broadcast went out at any point.
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.login.success".equals(i.getAction()));
	}

	private UserInfo user() {
		// The user held in memory by AppState, unlike new UserInfo(app), which is built from what
		// was saved.
		return AppState.getInstance(app).getAppData();
	}

	@Test
	public void logIn() {
		// The invite code and share money are set on the server record so that the login reply
		// carries them back to the app.
		State.User alice = server.state.addUser("alice01", "secret1");
		alice.inviteCode = "100777";
		alice.shareMoney = 0.25;
		LoginActivity activity = TestSupport.loginScreen("alice01", "secret1");
		TestSupport.waitFor(activity::isFinishing);

		StubServer.Request request = server.requests("Login.aspx").get(0);
		assertTrue(request.https);
		assertEquals("alice01", request.get("UserName"));
		// The password is never sent as its own field: FingerPrint is the salted signature of the
		// name followed by the password, here signWithSalt("alice01secret1").
		assertEquals(UserInfo.signWithSalt("alice01secret1"), request.get("FingerPrint"));
		assertEquals("alice01", user().userId);
		UserInfo saved = new UserInfo(app);
		assertEquals("100777", saved.inviteCode);
		// The server holds 0.25 as a double, and the saved copy keeps it as the string "0.25".
		assertEquals("0.25", saved.shareMoney);
		// The test sets no invite reward, so this value comes from the server side's own record.
		assertEquals("1.00", saved.inviteReward);
		assertEquals("Log in succeeded", ShadowToast.getTextOfLatestToast());
		assertTrue(loginBroadcast());
	}

	@Test
	public void logInWithWrongPasswordAlerts() {
		server.state.addUser("alice01", "secret1");
		LoginActivity activity = TestSupport.loginScreen("alice01", "secret2");

		assertTrue(dialogText().contains("Wrong user ID or password"));
		assertFalse(activity.isFinishing());
		assertFalse(user().isValid());
	}

	@Test
	public void logInChecksItsFields() {
		// Each call builds a new login screen, so only the latest toast is checked: an empty ID, a
		// three-character password, then an ID with a hyphen.
		TestSupport.loginScreen("", "secret1");
		assertEquals("Please enter the User ID", ShadowToast.getTextOfLatestToast());
		TestSupport.loginScreen("alice01", "123");
		assertEquals("The Password has a wrong length", ShadowToast.getTextOfLatestToast());
		TestSupport.loginScreen("alice-1", "secret1");
		assertEquals("The user ID may hold only letters and digits", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("Login.aspx").isEmpty());
	}

	@Test
	public void logInThroughWeibo() {
		// A Weibo user id and nickname are stored in the platform's local db before the login
		// screen starts.
		PlatformDb db = ShareSDK.getPlatform(app, SinaWeibo.NAME).getDb();
		db.put("userID", "wb42");
		db.put("nickname", "Weibo Bob");
		LoginActivity activity = start(LoginActivity.class);
		activity.findViewById(R.id.login_weibo).performClick();
		TestSupport.waitFor(activity::isFinishing);

		// The server had no users before this test, so its first user is the one the Weibo login
		// created. Its generated name and password are read back here because the test cannot know
		// them in advance.
		State.User made = server.state.users.values().iterator().next();
		assertEquals("wb42", made.profile.get("PartID"));
		assertTrue(server.requests("UserVerifyPart3.aspx").get(0).https);
		assertEquals(made.name, user().userId);
		assertEquals("Weibo Bob", user().nickname);
		assertEquals(made.password, user().password);
		assertTrue(loginBroadcast());
	}

	@Test
	public void mainScreenLogsTheSavedUserInAgain() {
		// The earning is added on the server after the login is saved. Starting the main screen
		// has to log in again with the saved name before the balance can show 2.5.
		TestSupport.login("alice01", "secret1").earn("Unlock", 2.5, "0", "");
		start(EarnActivity.class);
		// 2.5 is exact as a float, so the equality check is safe.
		TestSupport.waitFor(() -> user().balance == 2.5f);
		assertEquals("alice01", server.requests("Login.aspx").get(0).get("UserName"));
	}

	@Test
	public void mainScreenReloadsTheUserAfterALogin() {
		// The main screen starts while nobody is logged in. The broadcast then makes it reload
		// through GetUserInfo.aspx, and the test shows that no new Login.aspx request is made.
		start(EarnActivity.class);
		State.User alice = TestSupport.login("alice01", "secret1");
		alice.earn("Unlock", 2.5, "0", "");
		alice.shareMoney = 0.25;
		app.sendBroadcast(new Intent("com.login.success"));
		TestSupport.waitFor(() -> user().balance == 2.5f);
		assertEquals("0.25", user().shareMoney);
		assertEquals("alice01", server.requests("GetUserInfo.aspx").get(0).get("UserName"));
		assertTrue(server.requests("Login.aspx").isEmpty());
	}

	@Test
	public void aScreenThatNeedsLoginOpensIt() {
		EarnActivity earn = start(EarnActivity.class);
		AdapterView<?> grid = (AdapterView<?>) earn.findViewById(R.id.function_gridView);
		grid.performItemClick(null, 0, 0); // the home tab's tasks cell
		// With no user logged in, the tasks cell opens the login screen instead of its own screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findPasswordTipOnTheLoginScreen() {
		start(LoginActivity.class).findViewById(R.id.login_find_password).performClick();
		assertTrue(dialogText().contains("contact customer service"));
	}

	/**
	 * Rows p_0, p_2 and p_3 take the ID, the password and the confirmation. Row p_1 is left empty.
	 */
	private RegirsterActivity register(String id, String password, String confirm) {
		RegirsterActivity activity = start(RegirsterActivity.class);
		type(activity, R.id.p_0, id);
		type(activity, R.id.p_2, password);
		type(activity, R.id.p_3, confirm);
		activity.findViewById(R.id.button).performClick();
		return activity;
	}

	@Test
	public void registerOpensTheMainScreen() {
		RegirsterActivity activity = register("13812345678", "secret1", "secret1");
		TestSupport.waitFor(activity::isFinishing);

		assertEquals("secret1", server.state.user("13812345678").password);
		assertTrue(server.requests("RegUser.aspx").get(0).https);
		// The registration stores this app's AppConfig.appId as the new user's device flag. The
		// second-user test relies on that flag.
		assertEquals(AppConfig.appId, server.state.user("13812345678").deviceFlag);
		assertEquals("13812345678", new UserInfo(app).userId);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EarnActivity.class.getName(), next.getComponent().getClassName());
		// The extra is read with -1 as its default, so a missing extra fails the test instead of
		// passing as tab 0.
		assertEquals(0, next.getIntExtra("EARNACTIVITY_WHICH", -1));
	}

	@Test
	public void agreementFromTheRegisterScreen() {
		RegirsterActivity activity = start(RegirsterActivity.class);
		activity.findViewById(R.id.tv_agreement).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The agreement screen is built from the very intent the register screen started, so any
		// extras that intent carries reach it.
		Activity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
		WebView web = find(agreement.getWindow().getDecorView(), WebView.class);
		assertEquals("http://server.example/xieyi.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void registerChecksItsFields() {
		// "12345" is too short for a mobile number. The second call then has passwords that
		// differ.
		register("12345", "secret1", "secret1");
		assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
		register("13812345678", "secret1", "secret2");
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("RegUser.aspx").isEmpty());
	}

	@Test
	public void registerATakenNameAlerts() {
		server.state.addUser("13812345678", "other11");
		RegirsterActivity activity = register("13812345678", "secret1", "secret1");

		assertTrue(dialogText().contains("This user ID is taken"));
		// The existing password is still "other11", which shows the failed registration did not
		// overwrite the user.
		assertEquals("other11", server.state.user("13812345678").password);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void registerASecondUserOnThisPhoneOffersLogin() {
		// An existing user already carries this device's flag, so the server creates no new user
		// and its dialog names the existing ID. The cancel button (id cancle) then opens login and
		// closes the register screen.
		server.state.addUser("13900000001", "other11").deviceFlag = AppConfig.appId;
		RegirsterActivity activity = register("13812345678", "secret1", "secret1");

		assertTrue(dialogText().contains("13900000001"));
		assertNull(server.state.user("13812345678"));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Rows p_0, p_1 and p_2 take the old password, the new one and its confirmation.
	 */
	private PasswordModifyActivity changePassword(String old, String password, String confirm) {
		PasswordModifyActivity activity = start(PasswordModifyActivity.class);
		type(activity, R.id.p_0, old);
		type(activity, R.id.p_1, password);
		type(activity, R.id.p_2, confirm);
		activity.findViewById(R.id.button).performClick();
		return activity;
	}

	@Test
	public void changePassword() {
		State.User alice = TestSupport.login("alice01", "secret1");
		PasswordModifyActivity activity = changePassword("secret1", "secret9", "secret9");
		TestSupport.waitFor(activity::isFinishing);

		// The new password must reach all three places: the server record, the user in memory and
		// the saved copy.
		assertEquals("secret9", alice.password);
		assertEquals("secret9", user().password);
		assertTrue(server.requests("UpdatePassword.aspx").get(0).https);
		// kept too: the next start logs in with the new password
		assertEquals("secret9", new UserInfo(app).password);
		assertEquals("Change password succeeded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordWithAWrongOldOneAlerts() {
		State.User alice = TestSupport.login("alice01", "secret1");
		PasswordModifyActivity activity = changePassword("secret2", "secret9", "secret9");

		assertTrue(dialogText().contains("The old password is wrong"));
		assertEquals("secret1", alice.password);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void changePasswordChecksItsFields() {
		TestSupport.login("alice01", "secret1");
		changePassword("", "secret9", "secret9");
		assertEquals("Please enter the Old password", ShadowToast.getTextOfLatestToast());
		changePassword("secret1", "secret9", "secret8");
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("UpdatePassword.aspx").isEmpty());
	}

	private FindPasswordActivity findPassword(String id, String email) {
		FindPasswordActivity activity = start(FindPasswordActivity.class);
		type(activity, R.id.p_0, id);
		type(activity, R.id.p_1, email);
		activity.findViewById(R.id.button).performClick();
		return activity;
	}

	@Test
	public void findPassword() {
		// The email stored on the server matches the one typed, so the request succeeds.
		server.state.addUser("alice01", "secret1").email = "alice@example.com";
		FindPasswordActivity activity = findPassword("alice01", "alice@example.com");
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("Find password succeeded", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("FindPassword.aspx").get(0).https);
	}

	@Test
	public void findPasswordOfAnUnknownUserAlerts() {
		// No user is added, so the server reports an unknown user.
		FindPasswordActivity activity = findPassword("nobody1", "nobody@example.com");
		assertTrue(dialogText().contains("This user does not exist"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void logOut() {
		TestSupport.login("alice01", "secret1");
		AccountSetting activity = start(AccountSetting.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The exit entry is the list's last row, at position getCount() - 1.
		list.performItemClick(null, list.getCount() - 1, 0); // the last row: exit
		// Logging out has to be confirmed in a dialog before it takes effect.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

		assertTrue(activity.isFinishing());
		assertFalse(user().isValid());
		// After logout the saved user ID is the empty string, not null.
		assertEquals("", new UserInfo(app).userId);
	}
}
