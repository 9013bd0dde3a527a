package com.calmeren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvito.app.ads.AppState;
import com.melvito.app.component.LoginActivity;
import com.melvito.app.data.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

/** What the tests share: the stub server, finding views, starting screens, and waiting for the app's background requests. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The stub server, running and emptied. */
	public static StubServer server() {
		return StubServer.reset();
	}

	/** No user logged in, in the app and in its saved settings. */
	public static void loggedOut() {
		Application app = RuntimeEnvironment.getApplication();
		UserInfo nobody = new UserInfo();
		nobody.save(app);
		AppState.getInstance(app).setAppData(nobody);
	}

	/**
	 * A logged-in user, as a login leaves it: registered on the stub server (call server() first)
	 * and saved in the app.
	 */
	public static State.User login(String name, String password) {
		Application app = RuntimeEnvironment.getApplication();
		State.User user = StubServer.start().state.addUser(name, password);
		UserInfo info = AppState.getInstance(app).getAppData();
		info.userId = name;
		info.password = password;
		info.inviteCode = user.inviteCode;
		info.save(app);
		return user;
	}

	/** Types the id and password into LoginActivity and taps its button, as a user would. */
	public static LoginActivity loginScreen(String id, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the id field has the focus (Robolectric's getCurrentFocus reads only what is set here)
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.login_id));
		((EditText) activity.findViewById(R.id.login_id)).setText(id);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		return activity;
	}

	/** The first view of the type under the view, itself included; null if none. */
	public static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Starts the activity with the intent and lets its first messages run. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Every text under the view, one a line. */
	public static String texts(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
