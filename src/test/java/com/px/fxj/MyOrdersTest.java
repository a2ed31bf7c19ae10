/*
 * Tests the My orders list, the tabbed orders screen and the two order-detail screens against the
 * test server. Lists are PxListViews with a refresh header and a load-more footer, so row and rows
 * shift positions by one and leave out those two. pullDown and loadMore drive the list's refresh
 * and paging. inProgressOrders seeds orders from a Phone and caches that user as logged in.
 * pageOnAfterAFailure checks that a failed page leaves the list unchanged and that the next
 * load-more still adds the next page. Some tests seat the user and have a friend save the table's
 * order. Others only seed orders.
 */
package com.px.fxj;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.px.fxj.activity.MyOrderActivity;
import com.px.fxj.activity.MyOrderActivity2;
import com.px.fxj.activity.OrderDetailNoOrderActivity;
import com.px.fxj.activity.OrderDetailOrderActivity;
import com.px.fxj.activity.OrderSubmitSuccessActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.adapter.OrderViewPagerAdapter;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.common.Constants;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.QbarDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6–8: my orders, their details, and the tabbed orders screen. */
public class MyOrdersTest extends OrderAppTest {

	/**
	 * Position 0 is the refresh header, so row i sits at adapter position i + 1.
	 */
	private static BeanOrder row(ListView list, int i) {
		return (BeanOrder) list.getAdapter().getItem(i + 1);
	}

	/** Rows in the list: all but the refresh header and the load-more footer. */
	private static int rows(ListView list) {
		// Two is subtracted for the header and the footer, so an empty list gives 0.
		return list.getAdapter().getCount() - 2;
	}

	private static void pullDown(ListView list) {
		// Every event shares the down time t, and each event time grows with y, for example the
		// move to y = 90 at t + 90. The moves run from y = 30 to 600 in steps of 30, 20 moves in
		// all, before the up at t + 700.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	private static void loadMore(ListView list) {
		// getView builds a new footer view for the last position and clicks it. This depends on
		// the adapter attaching the load-more listener whenever it builds that view.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** A phone's user with n orders in progress, each saved at a table of its own; the app is that user. */
	private String inProgressOrders(int n) throws Exception {
		// Every order is saved at a new table of its own, so each save makes a separate order of
		// one "301".
		Phone p = phone();
		for (int i = 0; i < n; i++) {
			JSONObject a = p.call("/Mobile", "order", "save", new JSONObject().put("restaurantId", RESTAURANT)
					.put("tableId", p.newTable(RESTAURANT)).put("dishes", new JSONObject().put("301", 1)));
			// 1000 is the success code checked across these tests, and the whole answer becomes
			// the failure message.
			assertEquals(a.toString(), 1000, a.getInt("code"));
		}
		BeanUser user = new BeanUser();
		user.setUserId(p.userId);
		user.setLogin(true);
		// Caching a logged-in BeanUser with the phone's id makes the app load that user's orders.
		PxCacheData.cacheUser(RuntimeEnvironment.getApplication(), user);
		return p.userId;
	}

	/** A load-more that fails (no server there) and the next one, which brings the second page. */
	private void pageOnAfterAFailure(final ListView list) throws Exception {
		// Nothing listens on port 1 of the loopback address, so the load-more fails to connect.
		System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
		loadMore(list);
		// Once the queued work runs, the failed page has left the list at its first 10 rows.
		answerQueued();
		assertEquals(10, rows(list));
		// With the server restored, the next load-more brings the eleventh order.
		System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
		loadMore(list);
		waitFor(() -> rows(list) == 11);
	}

	@Test
	public void myOrdersPageInProgressFirstAndOpenTheirDetails() throws Exception {
		sitDown(RESTAURANT);
		// There are 11 placed orders, each with one dish cycling through "301" to "307". For
		// example, i = 8 gives 8 % 7 = 1 and so "302".
		for (int i = 0; i < 11; i++) {
			earlierOrder("30" + (1 + i % 7));
		}
		// friendSaves adds one saved order still in progress, 12 orders in all.
		friendSaves();
		String saved = PxCacheData.getBeanOrder(menu).getOrderId();

		MeFragment me = start(MeFragment.class);
		me.findViewById(R.id.rl_me_scheduled_order).performClick();
		MyOrderActivity2 orders = open(MyOrderActivity2.class);
		final ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		// The first page holds 10 rows. The saved order (type 0) comes first, and placed orders
		// (type 1) follow.
		waitFor(() -> rows(list) == 10);
		assertEquals(saved, row(list, 0).getOrderId());
		assertEquals(0, row(list, 0).getOrderResultType());
		assertEquals(1, row(list, 9).getOrderResultType());

		// the footer loads the next page, a pull from the top reloads the first
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The second page brings the remaining 2 of the 12 orders.
		waitFor(() -> rows(list) == 12);
		pullDown(list);
		// A pull reloads only the first page, which brings the list back to 10 rows.
		waitFor(() -> rows(list) == 10);

		tapOrder(list, saved);
		open(OrderDetailNoOrderActivity.class);
		tapOrder(list, row(list, 1).getOrderId());
		open(OrderDetailOrderActivity.class);
		// isHistory is a static flag on the detail screen, set when it opens a placed order.
		assertTrue(OrderDetailOrderActivity.isHistory);
	}

	@Test
	public void laterPagesFollowInTheServersOrderAndAPlacedOrderReloadsTheFirst() throws Exception {
		// 11 orders, one more than a first page.
		String user = inProgressOrders(11);
		final ListView list = (ListView) start(MyOrderActivity2.class).findViewById(R.id.my_order_list);
		waitFor(() -> rows(list) == 10);
		pageOnAfterAFailure(list);
		JsonObject data = new JsonObject();
		data.addProperty("userId", user);
		// A page size of 11 fetches every order in one call, which gives the server's order to
		// compare against the list.
		data.addProperty("pageSize", 11);
		JsonArray all = call("order", "getHistoryOrders", data).getAsJsonArray("orders");
		for (int i = 0; i < 11; i++) {
			assertEquals(all.get(i).getAsJsonObject().get("orderId").getAsString(), row(list, i).getOrderId());
		}
		// A post tagged "refreshOrderList" on the default EventBus makes the list reload its first
		// page.
		EventBus.getDefault().post(new Object(), "refreshOrderList");
		waitFor(() -> rows(list) == 10);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aSavedOrdersDetailsSubmitItAndThePlacedOrderShowsItsQr() throws Exception {
		// The user orders 2 of the first dish, the friend 1 of the fourth, and the friend saves
		// the order, which opens My orders.
		MyOrderActivity2 orders = savedByFriend(RESTAURANT);
		String orderId = PxCacheData.getBeanOrder(orders).getOrderId();
		final ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		waitFor(() -> rows(list) == 1);
		tapOrder(list, orderId);
		final OrderDetailNoOrderActivity detail = open(OrderDetailNoOrderActivity.class);
		// The total filling in shows that the order/detail answer has arrived.
		waitFor(() -> text(detail, R.id.total).length() > 0);

		// order/detail: 2 × 钟水饺 (mine) and 1 × 钵钵鸡 (the friend's) for two people, by category
		assertEquals("钟水饺(宽窄巷子店)", text(detail, R.id.title));
		assertEquals(detail.getString(R.string.dish_price_total, 3, 28f), text(detail, R.id.order_detail));
		assertEquals("预计:¥56.00", text(detail, R.id.total));
		assertEquals(detail.getString(R.string.add), text(detail, R.id.modify_invoice));
		assertEquals(detail.getString(R.string.restaurant_confirm), text(detail, R.id.save_success_tv));
		ListView dishes = (ListView) detail.findViewById(R.id.listView_ordered_menu);
		// Idling the main looper lets the dish list lay out its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// One row per category: "凉菜" holds the friend's "钵钵鸡" and comes before "招牌菜".
		assertEquals(2, dishes.getChildCount());
		assertEquals("凉菜", ((TextView) dishes.getChildAt(0).findViewById(R.id.dishType_tv)).getText().toString());
		assertEquals("钵钵鸡", ((TextView) dishes.getChildAt(0).findViewById(R.id.textView_dishes_name)).getText().toString());
		assertEquals("招牌菜", ((TextView) dishes.getChildAt(1).findViewById(R.id.dishType_tv)).getText().toString());

		// submitted from here, accepted: the placed order opens and my orders follow
		detail.findViewById(R.id.submit_order_btn).performClick();
		// Building the success screen from its intent runs its state query, which then starts the
		// placed order's detail.
		Robolectric.buildActivity(OrderSubmitSuccessActivity.class, started(OrderSubmitSuccessActivity.class)).setup();
		final OrderDetailOrderActivity placed = open(OrderDetailOrderActivity.class);
		assertTrue(detail.isFinishing());
		// The list's first row turns to placed (type 1) without any manual refresh.
		waitFor(() -> row(list, 0).getOrderResultType() == 1);

		// its QR for the waiter
		waitFor(() -> placed.findViewById(R.id.iv_bar) != null);
		// iv_bar is looked up only after the wait above has found it.
		placed.findViewById(R.id.iv_bar).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		assertTrue(qr instanceof QbarDialog);
		assertTrue(qr.isShowing());
	}

	@Test
	public void aSavedOrderAtARestaurantWithTablesAsksForTheTable() throws Exception {
		MyOrderActivity2 orders = savedByFriend(RESTAURANT_WITH_TABLES);
		String orderId = PxCacheData.getBeanOrder(orders).getOrderId();
		final ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		waitFor(() -> rows(list) == 1);
		// A saved order at this restaurant has an empty table id until a real table is chosen.
		assertEquals("", row(list, 0).getTableId());
		tapOrder(list, orderId);
		OrderDetailNoOrderActivity detail = open(OrderDetailNoOrderActivity.class);

		detail.findViewById(R.id.submit_order_btn).performClick();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Submitting asks for a table in a wheel popup, and OK takes its current choice.
		waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		app.getLatestPopupWindow().getContentView().findViewById(R.id.wheel_btn_ok).performClick();
		Robolectric.buildActivity(OrderSubmitSuccessActivity.class, started(OrderSubmitSuccessActivity.class)).setup();
		open(OrderDetailOrderActivity.class);

		JsonObject data = new JsonObject();
		data.addProperty("userId", me());
		JsonObject order = call("order", "getHistoryOrders", data).getAsJsonArray("orders").get(0).getAsJsonObject();
		assertEquals(orderId, order.get("orderId").getAsString());
		assertEquals(1, order.get("orderResultType").getAsInt());
		// The stored table may be any of the restaurant's four real tables, whichever the wheel
		// offered.
		assertTrue(Arrays.asList("A1", "A2", "A3", "B1").contains(order.get("tableId").getAsString()));
	}

	@Test
	public void theInProgressTabPagesOnAfterAFailedPageAndAPlacedOrderReloadsIt() throws Exception {
		inProgressOrders(11);
		// The list of tab 0 is taken from the adapter's fragment, which has to have its view
		// already.
		ViewPager pages = (ViewPager) start(MyOrderActivity.class).findViewById(R.id.vp);
		final ListView list = (ListView) ((Fragment) ((OrderViewPagerAdapter) pages.getAdapter()).getItem(0))
				.getView().findViewById(R.id.my_order_list);
		waitFor(() -> rows(list) == 10);
		pageOnAfterAFailure(list);
		EventBus.getDefault().post(new Object(), "refreshOrderList");
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void theTabbedOrdersListInProgressAndPlacedOrdersApart() throws Exception {
		sitDown(RESTAURANT);
		earlierOrder("302");
		friendSaves();
		String saved = PxCacheData.getBeanOrder(menu).getOrderId();

		MyOrderActivity tabs = start(MyOrderActivity.class);
		ViewPager pages = (ViewPager) tabs.findViewById(R.id.vp);
		final ListView inProgress = (ListView) ((Fragment) ((OrderViewPagerAdapter) pages.getAdapter()).getItem(0))
				.getView().findViewById(R.id.my_order_list);
		final ListView placed = (ListView) ((Fragment) ((OrderViewPagerAdapter) pages.getAdapter()).getItem(1))
				.getView().findViewById(R.id.my_order_list);
		// Each tab loads its own list, so the test waits for both.
		waitFor(() -> rows(inProgress) == 1 && rows(placed) == 1);
		assertEquals(saved, row(inProgress, 0).getOrderId());
		assertEquals(1, row(placed, 0).getOrderResultType());

		// The ordered radio button turns the pager to page 1.
		tabs.findViewById(R.id.ordered_rb).performClick();
		assertEquals(1, pages.getCurrentItem());

		// a placed order's row opens that order's details
		tapOrder(placed, row(placed, 0).getOrderId());
		final OrderDetailOrderActivity detail = open(OrderDetailOrderActivity.class);
		waitFor(() -> text(detail, R.id.total).length() > 0);
		// The placed order holds one "302", and its total shows it.
		assertEquals("预计:¥14.00", text(detail, R.id.total));
	}
}
