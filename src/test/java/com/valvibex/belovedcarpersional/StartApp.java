/*
 * Runs the app from a plain main method with no device: main hands the class to JUnit, and start
 * follows the launcher to the next screen. Both waits in start poll through run, which moves real
 * time and the main looper's clock forward together, since the guide's data and its hand-off come
 * from background work and delayed messages. show dumps the visible texts through print and
 * snapshots the window.
 */
package com.valvibex.belovedcarpersional;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Starts the app (README): the launcher ImageActivity under Robolectric against the backend
 * replacement, then the home screen it leads to. Prints the texts on each screen and saves
 * target/guide.png and target/home.png. Not a test (surefire's name patterns don't match it).
 * Uses the server named by -Dcarservices.server, or starts one in-process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class })
public class StartApp {

	/**
	 * Robolectric's own TabHost shadow stacks the tab indicators on top of each other; these two
	 * let the real TabHost run (also in HomeActivityTest).
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit status is 0 only when start passed and 1 otherwise, so a script can check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// A server named on the command line is used as it is; only without one does TestServer
		// start one and set the property printed next.
		if (System.getProperty("carservices.server") == null) {
			TestServer.start();
		}
		System.out.println("server: " + System.getProperty("carservices.server"));
		ImageActivity guide = Robolectric.buildActivity(ImageActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Up to 100 rounds of 100 ms, so at most about 10 s, stopping as soon as the pager has an
		// adapter.
		for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
			run(guide, 100);
		}
		run(guide, 500);
		show(guide, "guide");
		Intent next = null;
		// getNextStartedActivity removes the intent it returns, so each round asks again; up to
		// 200 rounds of 100 ms, about 20 s.
		for (int i = 0; i < 200 && (next = shadowOf(guide).getNextStartedActivity()) == null; i++) {
			run(guide, 100);
		}
		if (next == null) {
			throw new AssertionError("the guide did not lead on");
		}
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		run(home, 1000);
		show(home, "home");
	}

	/**
	 * Lets background work run for ms milliseconds while the main looper's clock follows, drawing
	 * the screen as a display would (the guide's pager moves on while it is drawn).
	 */
	private static void run(Activity activity, long ms) throws InterruptedException {
		View decor = activity.getWindow().getDecorView();
		// The window must already have a size, because createBitmap throws on a width or height of
		// 0.
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Steps are 50 ms, so ms is rounded up to a multiple of 50: 120 gives rounds at t = 0, 50
		// and 100, which is 150 ms in all.
		for (long t = 0; t < ms; t += 50) {
			// The real sleep gives background threads wall time, and idleFor then advances the
			// looper by the same 50 ms so delayed posts fall due.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			decor.draw(new Canvas(frame));
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + name + ".png)");
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		// FileOutputStream throws if the target folder is missing; the stream is closed only when
		// compress returns normally.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
