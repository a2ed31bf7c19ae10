package com.px.fxj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.px.fxj.service.WebSocketService;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the table tests. Robolectric records startService/stopService without running the service, so
 * waitFor plays the system's part for WebSocketService: each turn it destroys the service if it was stopped and
 * hands it every start (creating it first). Phone is a plain WebSocket client acting as another member's phone.
 */
public abstract class TableTest extends AppTest {

	protected ServiceController<WebSocketService> socket;
	private int startId;
	private final List<Phone> phones = new CopyOnWriteArrayList<>();

	@After
	public void stopSocket() {
		if (socket != null) {
			socket.destroy();
			socket = null;
		}
		for (Phone p : phones) {
			p.close();
		}
	}

	@Override
	protected void waitFor(final Callable<Boolean> condition) throws Exception {
		super.waitFor(() -> {
			runServices();
			return condition.call();
		});
	}

	/** Does what Android would do with the service starts and stops the app asked for so far. */
	protected void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStoppedService() != null) {
			if (socket != null) {
				socket.destroy();
				socket = null;
			}
		}
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (socket == null) {
				socket = Robolectric.buildService(WebSocketService.class, i).create();
			}
			socket.withIntent(i).startCommand(0, ++startId);
		}
	}

	/** The activity the given one started next, created and resumed; fails if it started another. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Waits until the activity starts another one and returns its intent. */
	protected Intent waitStarted(final Activity from) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(from).peekNextStartedActivity()) != null);
		return found[0];
	}

	protected Phone phone() throws Exception {
		Phone p = new Phone(new URI("ws://127.0.0.1:" + server.wsPort() + "/ws_eventbus"));
		assertTrue(p.connectBlocking());
		phones.add(p);
		return p;
	}

	/** Another member's phone on the table's WebSocket. */
	protected static class Phone extends WebSocketClient {
		/** The bodies received on rec frames, in order. */
		final List<JSONObject> bodies = new CopyOnWriteArrayList<>();

		Phone(URI uri) {
			super(uri);
		}

		void register(String hotelId, String tableId) {
			send("{\"type\":\"register\",\"address\":\"s2c_" + hotelId + "_" + tableId + "\"}");
		}

		void publish(String hotelId, String tableId, JSONObject body) {
			try {
				JSONObject m = new JSONObject();
				m.put("type", "publish");
				m.put("address", "c2s_" + hotelId + "_" + tableId);
				m.put("body", body.toString());
				send(m.toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** The last received body of the given type, or null. */
		JSONObject last(int type) {
			JSONObject found = null;
			for (JSONObject b : bodies) {
				if (b.optInt("type") == type) {
					found = b;
				}
			}
			return found;
		}

		@Override
		public void onMessage(String message) {
			try {
				JSONObject m = new JSONObject(message);
				if ("rec".equals(m.optString("type"))) {
					bodies.add(new JSONObject(m.getString("body")));
				}
			} catch (Exception e) {
				// not for this phone
			}
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}
}
