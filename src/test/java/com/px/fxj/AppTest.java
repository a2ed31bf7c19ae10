package com.px.fxj;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.px.fxj.activity.LoginActivity;
import com.px.fxj.bean.BeanMyLocation;
import com.px.fxj.common.Constants;
import com.px.fxj.utils.PxCacheData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Base of the app's tests: a fresh stub server on a free port of 127.0.0.1, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;
	private final List<ActivityController<?>> started = new ArrayList<>();

	/** A fresh app has no position until its first fix (the location is static, so it outlives a test). */
	@Before
	public void startServer() {
		((PxApplication) RuntimeEnvironment.getApplication()).setLocation(new BeanMyLocation());
		server = StubServer.start(0);
		System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
	}

	/**
	 * Closes the screens the test started (they stay subscribed to the bus otherwise), lets the requests
	 * still queued end while the server runs (the app's requests run one after another, so one cut off by
	 * the server's stop would hold up the next test's), then stops the server.
	 */
	@After
	public void stopServer() throws InterruptedException {
		for (ActivityController<?> c : started) {
			c.close();
		}
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(30, TimeUnit.SECONDS);
		server.stop();
	}

	/**
	 * Runs the main looper, its clock going on 20 ms a turn, until the condition holds (replies arrive
	 * from background threads).
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Holds the app's requests (they run one after another) until the latch is counted down. */
	protected static CountDownLatch holdRequests() {
		final CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return held;
	}

	/** Lets the requests queued so far answer, then runs what their answers posted. */
	protected static void answerQueued() throws InterruptedException {
		CountDownLatch answered = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
		assertTrue(answered.await(30, TimeUnit.SECONDS));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	/** Logs in through the login screen: get a code by SMS, type it, log in; the screen closes. */
	protected void logIn(final String phone) throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.editText_input_telphone)).setText(phone);
		login.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> server.smsCode(phone) != null);
		((EditText) login.findViewById(R.id.editText_input_code)).setText(server.smsCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		assertTrue(PxCacheData.getUser(login).isLogin());
	}

	protected static boolean shown(View v) {
		return v != null && v.isShown();
	}

	/** Whether a loading cover (the empty FrameLayout that LoadingDialog lays over the content) is left in the window. */
	protected static boolean covered(Activity a) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			View v = decor.getChildAt(i);
			if (v.getClass() == FrameLayout.class && ((ViewGroup) v).getChildCount() == 0) {
				return true;
			}
		}
		return false;
	}
}
