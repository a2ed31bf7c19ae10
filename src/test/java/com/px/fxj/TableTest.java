package com.px.fxj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.koushikdutta.async.AsyncServer;
import com.px.fxj.activity.GuideActivity;
import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.MipcaActivityCapture;
import com.px.fxj.activity.PreelectionActivity;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.SynergyActivity;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheData;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the table tests. Robolectric records startService/stopService without running the service, so
 * waitFor plays the system's part for WebSocketService: each turn it destroys the service if it was stopped and
 * hands it every start (creating it first). Phone is another member's phone: plain HTTP calls in the app's form
 * and a plain WebSocket client.
 */
public abstract class TableTest extends AppTest {

	/**
	 * AndroidAsync's loop (the app's WebSocket) can miss the wake-up for a connect posted as it goes to sleep, and then
	 * sleeps until the request's 30 s timeout; with no other traffic on it here, a tick every 50 ms keeps it awake.
	 */
	private static final Runnable TICK = new Runnable() {
		@Override
		public void run() {
			AsyncServer.getDefault().postDelayed(this, 50);
		}
	};

	static {
		AsyncServer.getDefault().post(TICK);
	}

	protected ServiceController<WebSocketService> socket;
	private int startId;
	private final List<Phone> phones = new CopyOnWriteArrayList<>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	/** The shared cart is static: a fresh one for each test, as in a fresh app. */
	@Before
	public void emptyCart() {
		ShopCart.clear();
	}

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
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** Closes an activity that next() opened, as the system would after finish(). */
	protected void close(Activity a) {
		controllers.remove(a).pause().stop().destroy();
	}

	/** Waits until the activity starts another one and returns its intent. */
	protected Intent waitStarted(final Activity from) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(from).peekNextStartedActivity()) != null);
		return found[0];
	}

	/**
	 * From the restaurant's screen, its bottom button to the menu (a virtual table), returning the menu once its
	 * socket has synced the table.
	 */
	protected RestaurantMenuActivity sitAtVirtualTable(final String hotelId) throws Exception {
		RestaurantMenuActivity menu = openMenu(hotelId);
		final String me = PxCacheData.getUser(menu).getUserId();
		waitFor(() -> ShopCart.getBeanUserByUserId(me) != null);
		return menu;
	}

	/** From the restaurant's screen, its bottom button to the menu (a virtual table), returned as it opens. */
	protected RestaurantMenuActivity openMenu(final String hotelId) throws Exception {
		Intent i = new Intent().setClassName("com.px.fxj", RestaurantActivity.class.getName());
		final RestaurantActivity restaurant = Robolectric.buildActivity(RestaurantActivity.class,
				i.putExtra("restaurantId", hotelId)).setup().get();
		waitFor(() -> !TextUtils.isEmpty(PxCacheData.getRestaurant(restaurant, hotelId).getRestaurantName()));
		restaurant.findViewById(R.id.ll_bottom).performClick();
		waitStarted(restaurant);
		return next(restaurant, RestaurantMenuActivity.class);
	}

	/** The restaurant's screen, then the "together or alone" screen once its loads are done. */
	protected PreelectionActivity chooseAtRestaurant(String hotelId) throws Exception {
		Intent i = new Intent().setClassName("com.px.fxj", RestaurantActivity.class.getName());
		final RestaurantActivity restaurant = Robolectric.buildActivity(RestaurantActivity.class,
				i.putExtra("restaurantId", hotelId)).setup().get();
		// the restaurant shown (or its failure told)
		waitFor(() -> !TextUtils.isEmpty(PxCacheData.getRestaurant(restaurant, hotelId).getRestaurantName())
				|| ShadowToast.shownToastCount() > 0);
		ActivityController<PreelectionActivity> c = Robolectric.buildActivity(PreelectionActivity.class).setup();
		controllers.put(c.get(), c);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return c.get();
	}

	/** "Order together" on the choice screen: the invite screen (tabs face to face, QR code, share). */
	protected SynergyActivity inviteFriends(String hotelId) throws Exception {
		PreelectionActivity choice = chooseAtRestaurant(hotelId);
		choice.findViewById(R.id.order_together).performClick();
		return next(choice, SynergyActivity.class);
	}

	/** Presses keys on a face-to-face keypad: digits, d = delete, c = long press on delete (clear). */
	protected static void press(GridView keypad, String keys) {
		for (char k : keys.toCharArray()) {
			String key = k == 'd' || k == 'c' ? "-1" : String.valueOf(k);
			int pos = 0;
			while (!key.equals(keypad.getAdapter().getItem(pos).toString())) {
				pos++;
			}
			if (k == 'c') {
				keypad.getOnItemLongClickListener().onItemLongClick(keypad, null, pos, pos);
			} else {
				keypad.performItemClick(null, pos, pos);
			}
		}
	}

	/** The four slots of a face-to-face number. */
	protected static String slots(View panel) {
		String s = "";
		for (int id : new int[] {R.id.t1, R.id.t2, R.id.t3, R.id.t4}) {
			s += ((TextView) panel.findViewById(id)).getText();
		}
		return s;
	}

	/** From the home screen's scan button to the scanner, the camera permission granted. */
	protected MipcaActivityCapture openScanner() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
		MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
		home.findViewById(R.id.sacnCode).performClick();
		return next(home, MipcaActivityCapture.class);
	}

	/** Hands the scanner one NV21 preview frame: white, with the given ARGB picture in its middle. */
	protected static void showFrame(MipcaActivityCapture scanner, int[] argb, int size) {
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size preview = camera.getParameters().getPreviewSize();
		int w = preview.width, h = preview.height;
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int c = argb[y * size + x];
				int luma = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
				frame[(y + (h - size) / 2) * w + x + (w - size) / 2] = (byte) luma;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The pixels of a QR code of the given text, size x size. */
	protected static int[] qrPixels(String text, int size) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int[] px = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				px[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return px;
	}

	/** Scans a table code from the home screen and returns the table screen it opens. */
	protected GuideActivity scanToGuide(String code) throws Exception {
		MipcaActivityCapture scanner = openScanner();
		showFrame(scanner, qrPixels(code, 200), 200);
		return next(scanner, GuideActivity.class);
	}

	/** The link of a table code (the form QBarFragment shows). */
	protected static String tableCode(String hotelId, String tn, boolean virtual) {
		return "http://dc.menu-link.example?hotelid=" + hotelId + "&ftype=1&tn=" + tn + "&virtual=" + virtual;
	}

	/** The text of the QR code an ImageView shows. */
	protected static String qrText(ImageView v) throws Exception {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		// the app's own code, drawn module by module: read as such, whatever its size per module
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
				java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	protected Phone phone() throws Exception {
		Phone p = new Phone(server.baseUrl(), new URI("ws://127.0.0.1:" + server.wsPort() + "/ws_eventbus"));
		assertTrue(p.connectBlocking());
		phones.add(p);
		return p;
	}

	/** Another member's phone: the app's HTTP calls and the table's WebSocket. */
	protected static class Phone extends WebSocketClient {
		/** The bodies received on rec frames, in order. */
		final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
		private final String base;
		/** The user id the server gave this phone at its first join. */
		String userId = "";

		Phone(String base, URI uri) {
			super(uri);
			this.base = base;
		}

		/** desk/selectDesk with forceVir and the join of that new virtual table; returns its id. */
		String newTable(String hotelId) throws Exception {
			String tn = call("/Mobile", "desk", "selectDesk", new JSONObject().put("restaurantId", hotelId)
					.put("op", "join").put("forceVir", true)).getString("tn");
			join(hotelId, "virTable", "virTableId", tn);
			return tn;
		}

		/** The table join (H17 by accessType virTable/realTable, H18 by numberToken); keeps the user id. */
		JSONObject join(String hotelId, String accessType, String key, String value) throws Exception {
			JSONObject a = call("/Table", "", "", new JSONObject().put("accessType", accessType)
					.put("restaurantId", hotelId).put("guid", userId).put(key, value));
			if (a.has("join")) {
				userId = a.getJSONObject("join").getString("userId");
			} else if (a.has("participant")) {
				JSONObject last = null;
				for (int i = 0; i < a.getJSONArray("participant").length(); i++) {
					JSONObject p = a.getJSONArray("participant").getJSONObject(i);
					if (last == null || p.getLong("joinTime") >= last.getLong("joinTime")) {
						last = p;
					}
				}
				userId = userId.isEmpty() ? last.getString("uid") : userId;
			}
			return a;
		}

		/** One API call as the app makes it (form fields topic, event, data; op=join on /Table). */
		JSONObject call(String path, String topic, String event, JSONObject data) throws Exception {
			data.put("userId", userId);
			String form = "topic=" + topic + "&event=" + event + "&device=android&token=1&data="
					+ URLEncoder.encode(data.toString(), "UTF-8") + ("/Table".equals(path) ? "&op=join" : "");
			HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
			}
			return new JSONObject(body.toString("UTF-8"));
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
