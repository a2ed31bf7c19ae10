/*
 * Covers the review of a table's shared cart and its submission. Tests seat this user through
 * base-class helpers and add dishes from this phone and from a friend's Phone over the socket.
 * They then open the review and check totals, grouping by cold and hot type, who ordered each
 * dish, and that adds and removals made there reach the cart. Other tests follow the owner's
 * submission to the success screen and the server's order, a guest reacting to the owner's type 2
 * message, a friend's save, and the empty-cart prompt. The tall screen qualifier gives the review
 * list room to lay out every row as a child.
 */
package com.px.fxj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.MyOrderActivity2;
import com.px.fxj.activity.OrderDetailOrderActivity;
import com.px.fxj.activity.OrderSubmitSuccessActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.NoDishesPromotDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the review of the table's order and its submission to the restaurant. */
@Config(qualifiers = "h1200dp")
public class ReviewOrderTest extends OrderAppTest {

	/**
	 * Casts the view found under root to TextView and returns its text as a String.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theReviewGroupsTheTablesDishesWithWhoOrderedThem() throws Exception {
		sitDown(RESTAURANT);
		add("301", 2);
		Phone friend = friend();
		friendAdds(friend, "304", 1);
		friendAdds(friend, "301", 1);
		add("303", 1);
		CheckOrderedMenuActivity review = review();
		// Draining the main looper lays out the list rows before the child count is read.
		shadowOf(Looper.getMainLooper()).idle();

		// 5 dishes for 2 people: 3 × 15 + 12 + 26
		assertEquals(review.getString(R.string.dish_price_total, 5, 41.5f), text(review.getWindow().getDecorView(), R.id.order_detail));
		// The total shows the whole 83.00 (30 + 15 + 12 + 26), while order_detail above was given
		// 83 / 2 = 41.5.
		assertEquals("预计:¥83.00", text(review.getWindow().getDecorView(), R.id.total));
		ListView list = (ListView) review.findViewById(R.id.listView_ordered_menu);
		// Three distinct dishes make three rows; the 301 portions from both phones share one row.
		assertEquals(3, list.getChildCount());
		// 凉菜 (304) then 热菜 (301, 303), a header where the group starts
		View first = list.getChildAt(0), second = list.getChildAt(1), third = list.getChildAt(2);
		assertEquals("钵钵鸡", text(first, R.id.textView_dishes_name));
		assertEquals("钟水饺", text(second, R.id.textView_dishes_name));
		assertEquals("甜水面", text(third, R.id.textView_dishes_name));
		assertTrue(shown(first.findViewById(R.id.dishType_tv)));
		assertEquals("凉菜", text(first, R.id.dishType_tv));
		assertTrue(shown(second.findViewById(R.id.dishType_tv)));
		assertEquals("热菜", text(second, R.id.dishType_tv));
		// The third row belongs to the second row's group, so its header stays hidden.
		assertTrue(!shown(third.findViewById(R.id.dishType_tv)));
		// The unit price is shown with two decimals per portion.
		assertEquals("15.00/份", text(second, R.id.textView_dishes_price));

		// two people ordered 钟水饺: their avatars open the list of who ordered it
		assertTrue(shown(second.findViewById(R.id.two_avatar)));
		second.findViewById(R.id.two_avatar).performClick();
		Dialog users = ShadowDialog.getLatestDialog();
		assertTrue(users.isShowing());
		assertEquals("钟水饺", ((TextView) users.findViewById(R.id.tv_title)).getText().toString());
		// The grid lists both users who ordered 301.
		assertEquals(2, ((GridView) users.findViewById(R.id.showUsers)).getAdapter().getCount());
		users.dismiss();

		// the owner still adds and takes dishes: over the socket, and the review follows the cart
		SharedCartTest.tap(first.findViewById(R.id.add));
		final TextView detail = (TextView) review.findViewById(R.id.order_detail);
		// One more of the first row's dish at 26 makes 109 over six dishes, and 109 / 2 = 54.5.
		final String six = review.getString(R.string.dish_price_total, 6, 54.5f);
		// The text changes only once the add has gone over the socket and back, so it is awaited.
		waitFor(() -> six.equals(detail.getText().toString()));
		// The first row is fetched again because the list may have rebuilt its children after the
		// update.
		SharedCartTest.tap(list.getChildAt(0).findViewById(R.id.sub));
		final String five = review.getString(R.string.dish_price_total, 5, 41.5f);
		waitFor(() -> five.equals(detail.getText().toString()));
		first = list.getChildAt(0);

		// a dish opens its card
		first.findViewById(R.id.dishes_container).performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		assertEquals("钵钵鸡", ((TextView) card.findViewById(R.id.textView_dishe_name)).getText().toString());
	}

	@Test
	public void dishesWithoutAHotOrColdTagSortFirst() {
		BeanDishes hot = new BeanDishes();
		hot.setDishesLiangRe("热菜");
		BeanDishes untagged = new BeanDishes();
		List<BeanDishes> dishes = Arrays.asList(hot, untagged);
		// Sorting uses BeanDishes' natural order, in which the untagged dish comes before the hot
		// one.
		Collections.sort(dishes);
		assertSame(hot, dishes.get(1));
	}

	@Test
	public void aUserTheCartDoesNotListYetOpensAndTakesOffADish() throws Exception {
		sitDown(RESTAURANT);
		Phone friend = friend();
		// the cart before the table's state lists its members: only the friend's dish
		ShopCart.clear();
		friendAdds(friend, "304", 1);
		// the menu's cart bar shows the friend's dish, without the order button
		waitFor(() -> shown(menu.findViewById(R.id.bottom_shopCar)));
		// checkmenu stays hidden although the cart bar shows.
		assertFalse(shown(menu.findViewById(R.id.checkmenu)));
		// the menu's dish list takes nothing off for a user who ordered nothing
		ListView dishes = MenuTest.dishList(menu);
		int at = 0;
		// Scans the adapter for dish 304; if it is absent, getItem runs past the end and throws.
		while (!"304".equals(((BeanDishes) dishes.getAdapter().getItem(at)).getDishesId())) {
			at++;
		}
		// getView builds a fresh row for that position, so its reduce button is clicked without
		// the row being on screen.
		dishes.getAdapter().getView(at, null, dishes).findViewById(R.id.reduce_list).performClick();
		assertEquals("亲,没有您点的菜了哦!", ShadowToast.getTextOfLatestToast());
		CheckOrderedMenuActivity review = review();
		shadowOf(Looper.getMainLooper()).idle();
		View row = ((ListView) review.findViewById(R.id.listView_ordered_menu)).getChildAt(0);
		row.findViewById(R.id.dishes_container).performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		SharedCartTest.tap(card.findViewById(R.id.selectorview).findViewById(R.id.sub));
		// The card's minus gets the same refusal as the menu's reduce button.
		assertEquals("亲,没有您点的菜了哦!", ShadowToast.getTextOfLatestToast());
		card.dismiss();
		SharedCartTest.tap(row.findViewById(R.id.sub));
		// The review row's minus does take the dish off: the cart entry for 304 disappears.
		waitFor(() -> ShopCart.get("304") == null);
	}

	@Test
	public void theOwnerSubmitsTheTablesDishesToTheRestaurant() throws Exception {
		sitDown(RESTAURANT);
		add("301", 2);
		Phone friend = friend();
		friendAdds(friend, "304", 1);
		CheckOrderedMenuActivity review = review();
		// 2 × 15 for 301 plus 26 for 304 gives 56.00.
		assertEquals("预计:¥56.00", text(review.getWindow().getDecorView(), R.id.total));
		review.findViewById(R.id.submit_order_btn).performClick();
		Intent success = started(OrderSubmitSuccessActivity.class);
		// the others at the table hear that the owner submits
		waitFor(() -> friend.last(2) != null);
		assertEquals(me(), friend.last(2).getString("userId"));

		String orderId = success.getStringExtra("orderNum");
		// The barcode URL carries the order id the success screen received.
		assertTrue(success.getStringExtra("barURL").contains("orderId=" + orderId));
		JsonObject data = new JsonObject();
		data.addProperty("orderId", orderId);
		// the server's order is the table's cart, as the review showed it
		JsonObject order = call("order", "detail", data).getAsJsonObject("order");
		// Two portions of 301 and one of 304 give 3 dishes; the 56 matches the review's estimate.
		assertEquals(3, order.get("orderDishesCount").getAsInt());
		assertEquals(56f, order.get("orderTotalPrice").getAsFloat(), 0.001);
		// The order is filed under the table id cached as virTableId.
		assertEquals(cached("virTableId"), order.get("tableId").getAsString());
	}

	@Test
	public void theOthersAtTheTableFollowTheOwnersOrder() throws Exception {
		Phone owner = joinFriendsTable(RESTAURANT);
		add("301", 1);
		CheckOrderedMenuActivity review = review();
		// For a guest the order view stays hidden.
		assertFalse(shown(review.findViewById(R.id.order)));

		// the owner's phone says it submits (type 2), submits, and the restaurant takes the order (type 3)
		owner.publish(cached("hotelId"), cached("virTableId"),
				new JSONObject().put("type", 2).put("userId", owner.userId));
		waitFor(() -> "房主正在提交订单,请稍候...".equals(ShadowToast.getTextOfLatestToast()));
		String orderId = ownerSubmits(owner);
		OrderDetailOrderActivity placed = open(OrderDetailOrderActivity.class);
		// The guest ends on the placed order's detail, whose cached order carries the submitted
		// id.
		assertEquals(orderId, PxCacheData.getBeanOrder(placed).getOrderId());
		assertTrue(review.isFinishing());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aFriendsSaveTakesTheTableToMyOrders() throws Exception {
		MyOrderActivity2 orders = savedByFriend(RESTAURANT);
		assertTrue(menu.isFinishing());
		final String orderId = PxCacheData.getBeanOrder(orders).getOrderId();
		final ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		// The list is awaited until it has three rows, and row 1 must hold the saved order.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(orderId, ((BeanOrder) list.getAdapter().getItem(1)).getOrderId());
	}

	@Test
	public void anEmptyCartPromptsForDishesAndLeadsBackToTheMenu() throws Exception {
		sitDown(RESTAURANT);
		CheckOrderedMenuActivity review = review();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Opening the review with an empty cart shows the NoDishesPromotDialog at once.
		assertTrue(prompt instanceof NoDishesPromotDialog);
		prompt.dismiss();

		review.findViewById(R.id.submit_order_btn).performClick();
		// Submitting the empty cart opens a dialog again; its sure button goes back to the menu
		// and finishes the review.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		started(RestaurantMenuActivity.class);
		assertTrue(review.isFinishing());
	}
}
