package com.px.fxj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.GuideActivity;
import com.px.fxj.activity.MyOrderActivity2;
import com.px.fxj.activity.OrderSubmitSuccessActivity;
import com.px.fxj.activity.RemindActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order tests start where the app's ordering starts: the restaurant page's bottom button seats the user
 * at a new virtual table (the server's table, the user its owner), the menu loads the dishes and joins
 * the table's socket, the members add dishes over it, and the menu's "checkmenu" opens the review.
 */
public abstract class OrderAppTest extends TableTest {

	/** 钟水饺(宽窄巷子店): no real tables, so its orders go to the virtual table. */
	protected static final String RESTAURANT = "3";
	/** 陈麻婆豆腐: real tables A1, A2, A3, B1. */
	protected static final String RESTAURANT_WITH_TABLES = "1";

	protected RestaurantMenuActivity menu;
	protected CheckOrderedMenuActivity review;
	protected Phone friend;

	@After
	public void acceptOrders() {
		System.clearProperty("stub.refuseOrders");
	}

	/**
	 * Opens the restaurant, taps "order here" and waits for its menu, as RestaurantActivity leads there,
	 * for the menu's socket to bring the table's state (the user its owner) and for the dishes.
	 */
	protected RestaurantMenuActivity sitDown(String restaurantId) throws Exception {
		menu = sitAtVirtualTable(restaurantId);
		final String dish = restaurantId + "01";
		waitFor(() -> ShopCart.getBeanDishByDishId(dish) != null);
		return menu;
	}

	/**
	 * A friend's phone opens a table at the restaurant; the user scans its code, sits there (RemindActivity's
	 * "order together") and waits for the menu. Returns the friend, the table's owner.
	 */
	protected Phone joinFriendsTable(String restaurantId) throws Exception {
		Phone owner = phone();
		String table = owner.newTable(restaurantId);
		owner.register(restaurantId, table);
		GuideActivity guide = scanToGuide(tableCode(restaurantId, table, true));
		waitStarted(guide);
		RemindActivity remind = next(guide, RemindActivity.class);
		remind.findViewById(R.id.orderTogeter).performClick();
		menu = next(remind, RestaurantMenuActivity.class);
		final String dish = restaurantId + "01", id = owner.userId;
		waitFor(() -> ShopCart.getBeanDishByDishId(dish) != null && ShopCart.getBeanUserByUserId(id) != null);
		return owner;
	}

	/** The owner's phone submits the table's order and asks the restaurant's answer; returns the order id. */
	protected static String ownerSubmits(Phone owner) throws Exception {
		JSONObject table = new JSONObject().put("restaurantId", cached("hotelId")).put("tableId", cached("virTableId"));
		String orderId = owner.call("/Mobile", "order", "submit", table).getString("orderId");
		owner.call("/Mobile", "order", "queryOrderState", table.put("orderId", orderId));
		return orderId;
	}

	protected static String me() {
		return PxCacheData.getUser(RuntimeEnvironment.getApplication()).getUserId();
	}

	protected static String cached(String key) {
		return PxCacheBase.getString(RuntimeEnvironment.getApplication(), key);
	}

	/** The user adds dishes over the table's socket, as the menu's add buttons do, and the echo fills the cart. */
	protected void add(String dishId, int count) throws Exception {
		final String me = me(), id = dishId;
		final int expected = ShopCart.getDishesByUserIdAndDishId(me, dishId) + count;
		WebSocketService.addDish(menu, me, dishId, count);
		waitFor(() -> ShopCart.getDishesByUserIdAndDishId(me, id) == expected);
	}

	/** A friend's phone joins the user's table (the table join) and listens to it. */
	protected Phone friend() throws Exception {
		Phone p = phone();
		p.join(cached("hotelId"), "virTable", "virTableId", cached("virTableId"));
		p.register(cached("hotelId"), cached("virTableId"));
		return p;
	}

	/** The friend orders from its phone; the app's cart hears it. */
	protected void friendAdds(Phone p, String dishId, int count) throws Exception {
		final String id = dishId, user = p.userId;
		final int expected = ShopCart.getDishesByUserIdAndDishId(user, dishId) + count;
		p.publish(cached("hotelId"), cached("virTableId"),
				new JSONObject().put("type", 1).put("inc", count).put("value", dishId).put("userId", user));
		waitFor(() -> ShopCart.getDishesByUserIdAndDishId(user, id) == expected);
	}

	/** The menu's "checkmenu" button and the review screen it opens. */
	protected CheckOrderedMenuActivity review() throws Exception {
		menu.findViewById(R.id.checkmenu).performClick();
		return open(CheckOrderedMenuActivity.class);
	}

	/**
	 * Sits down with a friend's phone at the table ({@link #friend}, user f1), orders 2 × x01 and 1 × x04,
	 * submits from the review and returns the answer screen's intent; the review is kept in {@link #review}.
	 */
	protected Intent submitted(String restaurantId) throws Exception {
		sitDown(restaurantId);
		friend = friend();
		add(restaurantId + "01", 2);
		add(restaurantId + "04", 1);
		review = review();
		review.findViewById(R.id.submit_order_btn).performClick();
		return started(OrderSubmitSuccessActivity.class);
	}

	/**
	 * Sits down with a friend; the user orders 2 × x01, the friend 1 × x04, and the friend saves the
	 * table's order from its phone (order/save): the app hears it (type 10) and opens My orders.
	 */
	protected MyOrderActivity2 savedByFriend(String restaurantId) throws Exception {
		sitDown(restaurantId);
		return friendSaves();
	}

	/** At the table already: the friend's part of {@link #savedByFriend(String)}. */
	protected MyOrderActivity2 friendSaves() throws Exception {
		friend = friend();
		add(cached("hotelId") + "01", 2);
		friendAdds(friend, cached("hotelId") + "04", 1);
		JSONObject a = friend.call("/Mobile", "order", "save",
				new JSONObject().put("restaurantId", cached("hotelId")).put("tableId", cached("virTableId")));
		assertEquals(a.toString(), 1000, a.getInt("code"));
		return open(MyOrderActivity2.class);
	}

	/** Taps the row of the given order in a list of orders (PxListView: row i at position i + 1). */
	protected static void tapOrder(ListView list, String orderId) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof BeanOrder && orderId.equals(((BeanOrder) item).getOrderId())) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				return;
			}
		}
		throw new AssertionError("no row for order " + orderId);
	}

	/** Waits until the app's last started activity is of this class, and takes its intent. */
	protected Intent started(Class<? extends Activity> cls) throws Exception {
		final String name = cls.getName();
		waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && name.equals(i.getComponent().getClassName());
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the activity the app starts and creates it from that intent. */
	protected <T extends Activity> T open(Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** The app's last started activity's class name, or null. */
	protected static String lastStarted() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** A call to the server as a phone makes it (topic, event, data with userId) on the Mobile address. */
	protected JsonObject call(String topic, String event, JsonObject data) throws Exception {
		String form = "topic=" + topic + "&event=" + event + "&device=android&token=1&data="
				+ URLEncoder.encode(data.toString(), "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(server.mobileUrl()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** One more order of the user's at its table, placed from another phone and accepted. */
	protected void earlierOrder(String dishId) throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("userId", me());
		data.addProperty("restaurantId", cached("hotelId"));
		data.addProperty("tableId", cached("virTableId"));
		JsonArray dishes = new JsonArray();
		JsonObject d = new JsonObject();
		d.addProperty("dishesId", dishId);
		d.addProperty("dishesNumber", 1);
		dishes.add(d);
		data.add("dishes", dishes);
		JsonObject a = call("order", "submit", data);
		assertEquals(a.toString(), 1000, a.get("code").getAsInt());
		data.addProperty("orderId", a.get("orderId").getAsString());
		assertEquals(0, call("order", "queryOrderState", data).get("orderState").getAsInt());
	}
}
