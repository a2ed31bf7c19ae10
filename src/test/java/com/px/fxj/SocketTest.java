/*
 * Checks the table socket service with a second simulated phone at the same virtual table. It
 * covers registering, syncing and sharing orders; sending while connecting; not blocking on a
 * silent server; a single link under concurrent connects; reconnecting after a lost link or a
 * network change; stopping with the menu; wrappers with null values in a Parcel; and reading host
 * and port from XML. sitWithAnotherPhone fills the fields that the other tests read.
 */
package com.px.fxj;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanWrapperDish;
import com.px.fxj.bean.BeanWrapperOrder;
import com.px.fxj.bean.BeanWrapperSubmitOrderResult;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.service.XMLParser;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the table's socket (WebSocketService) as the menu runs it. */
public class SocketTest extends TableTest {

	/**
	 * Set by sitWithAnotherPhone; a test that skips it leaves these null.
	 */
	private String table;
	private String me;
	private Phone other;

	private RestaurantMenuActivity sitWithAnotherPhone() throws Exception {
		RestaurantMenuActivity menu = sitAtVirtualTable("3");
		table = PxCacheBase.getString(menu, "tableNumber");
		me = PxCacheData.getUser(menu).getUserId();
		other = phone();
		// The other phone joins the same virtual table and then registers for it before any test
		// traffic is sent.
		other.join("3", "virTable", "virTableId", table);
		other.register("3", table);
		return menu;
	}

	private void otherOrders(int n) throws Exception {
		// Publishes an order of n portions of dish 302 as the other phone, tagged with its own
		// user id.
		other.publish("3", table, new JSONObject().put("type", 1).put("inc", n).put("value", "302").put("userId", other.userId));
	}

	@Test
	public void registersJoinsSyncsAndSharesTheTable() throws Exception {
		RestaurantMenuActivity menu = sitWithAnotherPhone();
		// the sync on connect made me the owner in the cart; the server announced the other phone
		assertTrue(ShopCart.getBeanUserByUserId(me).isUserOwner());
		otherOrders(2);
		waitFor(() -> ShopCart.getDishesByUserIdAndDishId(other.userId, "302") == 2);
		WebSocketService.addDish(menu, me, "301", 1);
		// Passes only when my cart entry exists and the other phone's latest type 1 message names
		// 301.
		waitFor(() -> ShopCart.getDishesByUserIdAndDishId(me, "301") == 1 && other.last(1) != null
				&& "301".equals(other.last(1).optString("value")));
		assertEquals(me, other.last(1).getString("userId"));
	}

	@Test
	public void socketWrappersWithoutAValueParcelWithoutOne() {
		Parcel parcel = Parcel.obtain();
		// Three wrappers without a value are written back to back, followed by a marker. Each read
		// must yield a null value and consume exactly what its write produced, or the marker would
		// not read back as next.
		new BeanWrapperDish().writeToParcel(parcel, 0);
		new BeanWrapperOrder().writeToParcel(parcel, 0);
		new BeanWrapperSubmitOrderResult().writeToParcel(parcel, 0);
		parcel.writeString("next");
		parcel.setDataPosition(0);
		assertNull(BeanWrapperDish.CREATOR.createFromParcel(parcel).getValue());
		assertNull(BeanWrapperOrder.CREATOR.createFromParcel(parcel).getValue());
		assertNull(BeanWrapperSubmitOrderResult.CREATOR.createFromParcel(parcel).getValue());
		assertEquals("next", parcel.readString());
		parcel.recycle();
	}

	@Test
	public void sendsWhatItWasAskedWhileItConnects() throws Exception {
		RestaurantMenuActivity menu = sitWithAnotherPhone();
		WebSocketService.stopWebSocketService(menu);
		runServices();
		// addDish is called right after the stop; the wait passes only if the order still reaches
		// the other phone.
		WebSocketService.addDish(menu, me, "301", 1);
		waitFor(() -> other.last(1) != null && "301".equals(other.last(1).optString("value")));
	}

	@Test
	public void startsWithoutWaitingForASlowServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a server that takes the connection and never answers the upgrade
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The silent socket's address goes under wsServerIp and wsServerPort before the
			// service starts.
			PxCacheBase.putString(app, "wsServerIp", "127.0.0.1");
			PxCacheBase.putString(app, "wsServerPort", "" + silent.getLocalPort());
			long t = System.currentTimeMillis();
			WebSocketService.startWebSocketService(app);
			runServices();
			assertTrue(System.currentTimeMillis() - t < 5000);
		}
	}

	@Test
	public void connectsOnceWhenTwoAskAtOnce() throws Exception {
		sitWithAnotherPhone();
		final WebSocketService service = socket.get();
		// Disconnecting first makes both threads race to open a new link. Daemon threads cannot
		// keep the JVM alive if one hangs, and the 10 second join turns a hang into a failure.
		service.disconnect();
		Thread[] both = {new Thread(service::connectServer), new Thread(service::connectServer)};
		for (Thread t : both) {
			t.setDaemon(true);
			t.start();
		}
		for (Thread t : both) {
			t.join(10000);
			assertFalse(t.isAlive());
		}
		// The private connectedSocket counter, read by reflection, must be 1 after both calls.
		assertEquals(1, ((AtomicInteger) ReflectionHelpers.getField(service, "connectedSocket")).get());
	}

	@Test
	public void reconnectsAfterALostLinkAndOnNetworkChange() throws Exception {
		sitWithAnotherPhone();
		final WebSocketService service = socket.get();
		// The first socket object is kept so the wait can require a different one to be connected.
		final Object first = ReflectionHelpers.getField(service, "mWebSocket");
		server.dropSockets();
		// Once the server drops every socket, the other phone reconnects and registers again, so
		// its order of 2 goes out on a live link.
		assertTrue(other.reconnectBlocking());
		other.register("3", table);
		otherOrders(2);
		// the heartbeat finds the link gone, connects again and syncs what was ordered meanwhile
		waitFor(() -> ReflectionHelpers.getField(service, "mWebSocket") != first && service.isConnected()
				&& ShopCart.getDishesByUserIdAndDishId(other.userId, "302") == 2);

		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// A disconnected Wi-Fi network plus the connectivity broadcast must drop the link. The
		// order of 1 sent while offline must appear once the network is restored and the broadcast
		// resent, bringing 302 to 2 + 1 = 3.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !service.isConnected());
		otherOrders(1);
		shadowOf(cm).setActiveNetworkInfo(up);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> service.isConnected() && ShopCart.getDishesByUserIdAndDishId(other.userId, "302") == 3);
	}

	@Test
	public void stopsWhenTheMenuCloses() throws Exception {
		RestaurantMenuActivity menu = sitWithAnotherPhone();
		WebSocketService service = socket.get();
		assertTrue(service.isConnected());
		menu.finish();
		// Finishing and closing the menu, then running services, must clear the socket holder,
		// disconnect the service and leave no phone-state listener registered.
		close(menu);
		runServices();
		assertNull(socket);
		assertFalse(service.isConnected());
		TelephonyManager tm = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
	}

	@Test
	public void readsHostAndPortOfAConfig() throws Exception {
		final XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
		xml.setInput(new StringReader("<config><host>127.0.0.1</host><port>8800</port></config>"));
		// A dynamic proxy passes the plain pull parser off as an XmlResourceParser. close is
		// declared there but not on XmlPullParser, so forwarding it would throw; it is answered
		// with null instead, and every other call is forwarded.
		XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {XmlResourceParser.class}, (p, m, a) -> "close".equals(m.getName()) ? null : m.invoke(xml, a));
		Application app = RuntimeEnvironment.getApplication();
		// parseXML returns true and caches the host and port texts under host and port.
		assertTrue(XMLParser.parseXML(app, parser));
		assertEquals("127.0.0.1", PxCacheBase.getString(app, "host"));
		assertEquals("8800", PxCacheBase.getString(app, "port"));
	}
}
