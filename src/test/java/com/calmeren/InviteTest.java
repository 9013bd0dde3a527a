/*
 * Drives the invite tab, the invite history screen, the share button and the invitation-code
 * screen under Robolectric, with the stub server answering the app's requests. Each test logs a
 * user in through TestSupport, seeds the server's State with users, invites and balances, builds
 * the activity, and then checks both the views and the requests the server recorded. The invited
 * helper writes an invite straight into server state, so the count and history tests need not go
 * through the code screen. Results that arrive asynchronously are awaited with TestSupport.waitFor
 * before anything is asserted.
 */
package com.calmeren;

import static com.calmeren.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvito.app.ads.AppState;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.InVitationCodeAcitivity;
import com.melvito.app.component.InviteDetail;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.InviteEndpoints;
import stubserver.State;
import stubserver.StubServer;

/** The invite tab, the invite history, sharing the invite link and entering an invitation code, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/**
	 * AppState is looked up with this application, so user() reads the same app-side user data
	 * that the activities read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		// Fetched before each test; its state and its recorded requests are what the assertions
		// inspect.
		server = TestSupport.server();
	}

	private UserInfo user() {
		// This is the app's copy of the logged-in user, which is separate from the server's
		// State.User. A test that changes a user field on one side does not change it on the
		// other.
		return AppState.getInstance(app).getAppData();
	}

	/** The main screen on the invite tab, as the app opens it (EARNACTIVITY_WHICH = 2). */
	private EarnActivity inviteTab() {
		Intent intent = new Intent(app, EarnActivity.class).putExtra("EARNACTIVITY_WHICH", 2);
		// setup() takes the activity through create, start and resume, so its views can be queried
		// as soon as this returns.
		return Robolectric.buildActivity(EarnActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		// A missing view or one that is not a TextView fails with a null-pointer or cast error,
		// not with an assertion message.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// Checking isShowing rejects a dialog that was recorded earlier but has since been
		// dismissed.
		assertTrue(dialog.isShowing());
		// texts collects the text of the whole decor view, so a match anywhere in the dialog
		// counts.
		return texts(dialog.getWindow().getDecorView());
	}

	/** Types the code and presses Submit (the title bar's right button). */
	private InVitationCodeAcitivity enterCode(String code) {
		// Each call builds a new activity, so repeated calls in one test each submit from a fresh
		// screen.
		InVitationCodeAcitivity activity = Robolectric.buildActivity(InVitationCodeAcitivity.class).setup().get();
		((EditText) activity.findViewById(R.id.commeditInput)).setText(code);
		activity.findViewById(R.id.title_right).performClick();
		return activity;
	}

	/** bob entered alice's code: both are paid, as SetInvitation.aspx does. */
	private void invited(State.User inviter, State.User invitee) {
		InviteEndpoints.Invite invite = new InviteEndpoints.Invite();
		invite.inviter = inviter.name;
		invite.invitee = invitee.name;
		invite.money = InviteEndpoints.INVITER_REWARD;
		// Only server-side State changes here; the app sees the invite the next time it fetches
		// the earn or invite data.
		server.state.area(InviteEndpoints.Invites.class).invites.add(invite);
		invitee.invitedBy = inviter.name;
		// Only the inviter's balance changes here; the invitee gets invitedBy but no earning.
		inviter.earn("Invite", InviteEndpoints.INVITER_REWARD, "", "Invited " + invitee.name);
	}

	@Test
	public void inviteTabShowsEarningsAndCount() {
		State.User alice = TestSupport.login("alice01", "secret1");
		invited(alice, server.state.addUser("bob02", "secret2"));
		invited(alice, server.state.addUser("carol03", "secret3"));
		EarnActivity activity = inviteTab();
		// Waiting for the count to read 2 shows that the earn-list response has been applied
		// before the income text is read.
		TestSupport.waitFor(() -> text(activity, R.id.tv_invite_count).equals("2"));

		// Two invites at INVITER_REWARD each; this total of 2.00 matches a reward of 1.00 per
		// invite.
		assertEquals("¥2.00", text(activity, R.id.tv_total_invite_income));
		assertEquals("alice01", server.requests("GetEarnList.aspx").get(0).get("UserName"));
	}

	@Test
	public void inviteHistoryListsTheInvitedUsers() {
		State.User alice = TestSupport.login("alice01", "secret1");
		invited(alice, server.state.addUser("bob02", "secret2"));
		invited(alice, server.state.addUser("carol03", "secret3"));
		// The second invite now pays 0.50, so the history total is 1.00 + 0.50 = 1.50. A
		// count-times-reward total could not give that value.
		server.state.area(InviteEndpoints.Invites.class).invites.get(1).money = 0.50;
		EarnActivity tab = inviteTab();
		tab.findViewById(R.id.layout_invite).performClick();
		// Robolectric does not launch activities. The started intent is captured here and built by
		// hand below.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(InviteDetail.class.getName(), next.getComponent().getClassName());

		InviteDetail detail = Robolectric.buildActivity(InviteDetail.class, next).setup().get();
		// The history loads asynchronously, so the test waits for the total before it reads the
		// list.
		TestSupport.waitFor(() -> text(detail, R.id.tv_invite_total).equals("1.50"));
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		assertNotNull(list.getAdapter());
		assertTrue(texts(list).contains("bob02"));
	}

	@Test
	public void shareHandsTheInviteLinkToTheChooser() {
		TestSupport.login("alice01", "secret1");
		EarnActivity activity = inviteTab();
		activity.findViewById(R.id.tv_invite).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share wraps an ACTION_SEND in a chooser, and its text ends with a link built from the
		// app-side invite code.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("here: http://service.example/invite.aspx?id=" + user().inviteCode));
		// Sharing also writes the app icon under the app's folder on external storage.
		assertTrue(new File(FileUtils.getSdCardPath() + "/.CalmeRen/Appfile/appicon.png").exists());
	}

	@Test
	public void inviteCodeDialogCopiesTheCode() {
		TestSupport.login("alice01", "secret1");
		EarnActivity activity = inviteTab();
		activity.findViewById(R.id.tv_invite_code).performClick();

		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The invite code reaches both the clipboard and the dialog.
		assertTrue(clipboard.getText().toString().contains(user().inviteCode));
		assertTrue(dialogText().contains(user().inviteCode));
	}

	@Test
	public void noInviteCodeToasts() {
		// Both copies of the code are emptied, so the tab finds no code whichever copy it reads.
		TestSupport.login("alice01", "secret1").inviteCode = "";
		user().inviteCode = "";
		inviteTab().findViewById(R.id.tv_invite_code).performClick();
		// With an empty code, the click shows a toast instead of a dialog.
		assertEquals(app.getString(R.string.invite_code_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enteringAnotherUsersCodeCreditsTheBalance() {
		// The inviter is only added, not logged in, so the user who submits the code is the
		// invitee.
		State.User alice = server.state.addUser("alice01", "secret1");
		State.User bob = TestSupport.login("bob02", "secret2");
		InVitationCodeAcitivity activity = enterCode(alice.inviteCode);
		// The submission is asynchronous; the result dialog shows that the response has been
		// handled.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

		assertTrue(dialogText().contains(app.getString(R.string.comm_invitioncode_succeed)));
		// The cast selects the float overload of assertEquals, since the app-side balance is
		// compared with a float tolerance.
		assertEquals((float) InviteEndpoints.INVITEE_REWARD, user().balance, 0.001f);
		assertEquals("alice01", bob.invitedBy);
		assertEquals(InviteEndpoints.INVITER_REWARD, alice.balance, 0.001);
		StubServer.Request request = server.requests("SetInvitation.aspx").get(0);
		// FingerPrint is signWithSalt of the invitee's name followed directly by the code entered.
		assertEquals(UserInfo.signWithSalt("bob02" + alice.inviteCode), request.get("FingerPrint"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void blankAndOwnCodeAreRefused() {
		State.User bob = TestSupport.login("bob02", "secret2");
		enterCode("  ");
		assertTrue(dialogText().contains(app.getString(R.string.comm_input_invite_code)));
		enterCode(bob.inviteCode);
		assertTrue(dialogText().contains(app.getString(R.string.invite_code_yourself)));
		// Neither refusal produced a request, so both checks happen in the app before anything is
		// sent.
		assertTrue(server.requests("SetInvitation.aspx").isEmpty());
	}

	@Test
	public void oneCodePerAccountAndKnownCodesOnly() {
		State.User alice = server.state.addUser("alice01", "secret1");
		State.User carol = server.state.addUser("carol03", "secret3");
		State.User bob = TestSupport.login("bob02", "secret2");
		// The invitee already has an inviter, so a second code is refused with the account error.
		invited(alice, bob);
		enterCode(carol.inviteCode);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(dialogText().contains(app.getString(R.string.comm_invitioncode_account_fail)));

		// Clearing the recorded dialog stops the wait below from succeeding on the earlier dialog.
		ShadowDialog.reset();
		// This is a code the test expects no seeded user to hold.
		enterCode("999999");
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(dialogText().contains(app.getString(R.string.comm_invitioncode_fail)));
		// The refused codes leave the first inviter in place.
		assertEquals("alice01", bob.invitedBy);
	}
}
