package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: the host's part of starting the app. Starts the stub server,
 * launches LockLauncher as the launcher would, starts what the app starts (activities, services)
 * until the screen settles, prints that screen's visible texts and saves its picture as
 * target/start-screen.png. -Dclick=name1,name2 taps the views with those ids first, as a user
 * would, following each tap the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(app, "com.melvito.app.component.LockLauncher");
		Activity screen = follow(launch);
		String clicks = System.getProperty("click", "");
		for (String name : clicks.split(",")) {
			if (!name.isEmpty()) {
				screen.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName())).performClick();
				screen = follow(null);
			}
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("=== Screen: " + screen.getClass().getName());
		printTexts(root);
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== Picture: " + png.getAbsolutePath());
	}

	/** Starts the given activity, then whatever the app starts next, and returns the screen it settles on. */
	private Activity follow(Intent intent) throws Exception {
		Activity current = null;
		for (int step = 0; step < 10; step++) {
			Intent next = intent != null ? intent : shadowOf(app).getNextStartedActivity();
			intent = null;
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
						.create().startCommand(0, 1);
			}
			if (next == null) {
				// lets delayed work run (a splash screen's timer), then looks again
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(app).getNextStartedActivity();
				if (next == null) {
					break;
				}
			}
			Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			if (current == null || !started.isFinishing()) {
				current = started;
			}
		}
		return current;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
