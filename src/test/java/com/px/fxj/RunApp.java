/*
 * Runs the whole app once under Robolectric with native graphics, as a smoke run that asserts
 * nothing. It chooses the server, builds the launcher activity, and then builds the activity that
 * the lead screen's button starts, writing a PNG after each. Main-thread work moves forward only
 * when run() idles the looper, so every UI step is followed by an idle. A stub server started here
 * is stopped in the finally block whatever happens.
 */
package com.px.fxj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.px.fxj.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity against the stub
 * server (or -Dfxj.server), swipes to the last intro page, enters the home screen and waits for the
 * restaurants, leaving target/screen-lead.png and target/screen-home.png. Not a test (Surefire's default
 * includes do not match it): mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		StubServer server = null;
		// The stub server starts only when no server property is given. Port 0 lets the system
		// pick a free port, and the base URL goes into that same property so the app is pointed at
		// it.
		if (System.getProperty(Constants.SERVER_PROPERTY) == null) {
			server = StubServer.start(0);
			System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
		}
		System.out.println("server: " + Constants.getServer());
		try {
			Context app = RuntimeEnvironment.getApplication();
			// The launcher component's class name is loaded by reflection, so the first activity
			// is taken from the manifest instead of being named here.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity lead = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			ViewPager pager = (ViewPager) lead.findViewById(R.id.pager_lead);
			// Jumps straight to the last page (count - 1) without smooth scrolling; with three
			// pages it selects index 2. The idle afterwards lets posted layout settle before
			// drawing.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			run(500);
			picture(lead, "screen-lead.png");

			lead.findViewById(R.id.go_in_lead).performClick();
			// The click does not launch anything here. The shadow only records the intent, which
			// is then built and set up by hand just like the first activity.
			Intent next = shadowOf(lead).getNextStartedActivity();
			Activity home = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			ListView list = (ListView) home.findViewById(R.id.listView_restaurant);
			// Waits up to 20 seconds for at least one row beyond the header and footer views. Each
			// round idles the looper 100 ms so that posted results are delivered, then sleeps 50
			// ms of real time for background threads.
			long end = System.currentTimeMillis() + 20000;
			while (list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()
					&& System.currentTimeMillis() < end) {
				run(100);
				Thread.sleep(50);
			}
			run(1000);
			picture(home, "screen-home.png");
			System.out.println("restaurants shown: " + (list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()));
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	/**
	 * Advances the main looper's clock by ms and runs every task due within that span; no real
	 * time passes.
	 */
	private static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Draws the activity's window into target/name. */
	private static void picture(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must already be laid out, since createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and an existing file is overwritten.
		File file = new File("target", name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file.getAbsolutePath());
	}
}
