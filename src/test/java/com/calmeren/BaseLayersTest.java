/*
 * Checks the update checker and the alarm scheduler, using a plain Activity as the host. setUp
 * takes the stub server's Versions record; versionCode, versionName and memo decide what
 * GetVersion.aspx replies, and a test changes them before the check. Outcomes are read from
 * toasts, the latest dialog, the activity started for install and the requests the server
 * recorded.
 */
package com.calmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melvito.app.view.UpdateChecker;
import com.melvito.framework.util.AlarmScheduler;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.UpdateEndpoints;

/** The shared layers' rules: the update check against the stub server, settings storage, the alarm. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayersTest {

	private Application app;
	private StubServer server;
	private UpdateEndpoints.Versions versions;
	private Activity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.server();
		versions = server.state.area(UpdateEndpoints.Versions.class);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void sameVersionHasNoUpdate() {
		// The two-argument call with true reports its outcome by toast. The one-argument call
		// stays quiet on failure and runs at most once a day.
		new UpdateChecker().checkUpdate(activity, true);
		TestSupport.waitFor(() -> app.getString(R.string.get_version_noupdate).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("POST", server.requests("GetVersion.aspx").get(0).method);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newVersionIsOfferedAndDownloaded() throws Exception {
		// versionCode 2 makes the server offer an update, while the untouched record gives "no
		// update".
		versions.versionCode = 2;
		versions.versionName = "1.1";
		versions.memo = "1.Faster unlock 2.More tasks";
		new UpdateChecker().checkUpdate(activity, true);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		// The memo "1.Faster unlock 2.More tasks" is shown as "\n1.Fasterunlock\n2.Moretasks": its
		// spaces are dropped and each numbered item starts a new line.
		assertTrue(message, message.contains("\n1.Fasterunlock\n2.Moretasks"));

		dialog.findViewById(R.id.confirm).performClick();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file's bytes are the body the stub served for app.apk.
		assertEquals("CalmeRen 1.1 (2)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(server.requests("GetVersion.aspx").get(0).https && server.requests("app.apk").get(0).https);
	}

	@Test
	public void aDownloadThatCannotBeSavedIsReportedAsFailed() {
		versions.versionCode = 2;
		new UpdateChecker().checkUpdate(activity, true);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		// the download folder was cleared away before the user confirms
		FileUtils.deleteRecursively(new File(AppConfig.downloadDir));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		TestSupport.waitFor(() -> app.getString(R.string.comm_btn_downloading_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedCheckIsReportedOnlyWhenAsked() {
		// versionCode 0 makes the check fail.
		versions.versionCode = 0;
		new UpdateChecker().checkUpdate(activity, true);
		TestSupport.waitFor(() -> app.getString(R.string.get_version_fail).equals(ShadowToast.getTextOfLatestToast()));

		// The toasts are reset so that a null toast afterwards proves the quiet check showed none.
		ShadowToast.reset();
		new UpdateChecker().checkUpdate(activity);
		TestSupport.waitFor(() -> server.requests("GetVersion.aspx").size() == 2);
		// Idling runs anything still posted to the main thread before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void automaticCheckRunsOnceADay() {
		new UpdateChecker().checkUpdate(activity);
		TestSupport.waitFor(() -> server.requests("GetVersion.aspx").size() == 1);
		// The second automatic check on the same day sends no request, but the forced check does,
		// so two requests are recorded in all.
		new UpdateChecker().checkUpdate(activity);
		new UpdateChecker().checkUpdate(activity, true);
		TestSupport.waitFor(() -> app.getString(R.string.get_version_noupdate).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.requests("GetVersion.aspx").size());
	}

	@Test
	public void alarmReachesTheSchedulersListener() throws Exception {
		AlarmScheduler scheduler = new AlarmScheduler(app);
		List<AlarmScheduler> fired = new ArrayList<AlarmScheduler>();
		scheduler.setListener(fired::add);
		// Schedules the alarm 120000 ms, which is two minutes, ahead.
		scheduler.schedule(120000);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		// The alarm's pending intent is sent directly instead of moving the clock forward. Idling
		// then lets the receiver reach the listener, which is handed the scheduler itself.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fired.size());
		assertTrue(fired.get(0) == scheduler);
	}
}
