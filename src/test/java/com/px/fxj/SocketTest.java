package com.px.fxj;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanWrapperDish;
import com.px.fxj.bean.BeanWrapperOrder;
import com.px.fxj.bean.BeanWrapperSubmitOrderResult;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the table's socket (WebSocketService) as the menu runs it. */
public class SocketTest extends TableTest {

	private String table;
	private String me;
	private Phone other;

	private RestaurantMenuActivity sitWithAnotherPhone() throws Exception {
		RestaurantMenuActivity menu = sitAtVirtualTable("3");
		table = PxCacheBase.getString(menu, "tableNumber");
		me = PxCacheData.getUser(menu).getUserId();
		other = phone();
		other.join("3", "virTable", "virTableId", table);
		other.register("3", table);
		return menu;
	}

	private void otherOrders(int n) throws Exception {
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
		waitFor(() -> ShopCart.getDishesByUserIdAndDishId(me, "301") == 1 && other.last(1) != null
				&& "301".equals(other.last(1).optString("value")));
		assertEquals(me, other.last(1).getString("userId"));
	}

	@Test
	public void socketWrappersWithoutAValueParcelWithoutOne() {
		Parcel parcel = Parcel.obtain();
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
	public void reconnectsAfterALostLinkAndOnNetworkChange() throws Exception {
		sitWithAnotherPhone();
		final WebSocketService service = socket.get();
		final Object first = ReflectionHelpers.getField(service, "mWebSocket");
		server.dropSockets();
		assertTrue(other.reconnectBlocking());
		other.register("3", table);
		otherOrders(2);
		// the heartbeat finds the link gone, connects again and syncs what was ordered meanwhile
		waitFor(() -> ReflectionHelpers.getField(service, "mWebSocket") != first && service.isConnected()
				&& ShopCart.getDishesByUserIdAndDishId(other.userId, "302") == 2);

		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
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
		close(menu);
		runServices();
		assertNull(socket);
		assertFalse(service.isConnected());
	}
}
