/*
 * Tests what follows a submitted order: the success screen polls order/queryOrderState, and an
 * acceptance finishes the ordering screens and opens the placed order. A refusal withdraws the
 * order and opens the failure screen, where the owner can retry and others go back to ordering.
 * holdRequests delays answers until the screens are destroyed, which checks that late answers
 * still move the review and show no dialog. The "stub.refuseOrders" property makes the server
 * refuse, and OrderAppTest clears it after each test.
 */
package com.px.fxj;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.OrderDetailOrderActivity;
import com.px.fxj.activity.OrderSubmitFailActivity;
import com.px.fxj.activity.OrderSubmitSuccessActivity;
import com.px.fxj.activity.RestaurantMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 3 and 4: the restaurant's answer to a submitted order, and the retry after a refusal. */
public class OrderAnswerTest extends OrderAppTest {

	/**
	 * Lists the user's orders of type 2 and returns the state of the one with this id, or -1 if it
	 * is not listed. In these tests 1 means accepted and 0 means withdrawn.
	 */
	private int orderState(String orderId) throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("userId", me());
		data.addProperty("orderType", 2);
		for (com.google.gson.JsonElement o : call("order", "getHistoryOrders", data).getAsJsonArray("orders")) {
			if (orderId.equals(o.getAsJsonObject().get("orderId").getAsString())) {
				return o.getAsJsonObject().get("orderResultType").getAsInt();
			}
		}
		return -1;
	}

	@Test
	public void theRestaurantAcceptsAndTheTableMovesToThePlacedOrder() throws Exception {
		// The intent from the review carries the order number and the QR text.
		Intent intent = submitted(RESTAURANT);
		String orderId = intent.getStringExtra("orderNum");
		OrderSubmitSuccessActivity success = Robolectric.buildActivity(OrderSubmitSuccessActivity.class, intent).setup().get();
		assertEquals(success.getString(R.string.order_sn, orderId),
				((TextView) success.findViewById(R.id.order_num)).getText().toString());
		// qrText reads the QR drawn on the screen, which must hold the barURL extra.
		assertEquals(intent.getStringExtra("barURL"), qrText((ImageView) success.findViewById(R.id.bar)));

		// order/queryOrderState: accepted, so the review shows the placed order and the ordering screens close
		open(OrderDetailOrderActivity.class);
		// An acceptance finishes both the review and the menu.
		assertTrue(review.isFinishing());
		assertTrue(menu.isFinishing());
		assertEquals(1, orderState(orderId));
		assertFalse(covered(success));

		success.findViewById(R.id.submit_detail).performClick();
		started(CheckOrderedMenuActivity.class);
		success.findViewById(R.id.add_dish).performClick();
		started(RestaurantMenuActivity.class);
	}

	@Test
	public void anAcceptanceAnsweredAfterTheAnswerScreenIsLeftStillMovesTheReview() throws Exception {
		Intent intent = submitted(RESTAURANT);
		// Requests wait on the latch until countDown, so the answer arrives only after the success
		// screen is destroyed.
		CountDownLatch held = holdRequests();
		Robolectric.buildActivity(OrderSubmitSuccessActivity.class, intent).setup().pause().stop().destroy();
		held.countDown();
		open(OrderDetailOrderActivity.class);
		assertTrue(review.isFinishing());
	}

	@Test
	public void aRefusalPolledAfterTheAnswerScreenIsLeftShowsNoDialogForIt() throws Exception {
		System.setProperty("stub.refuseOrders", "true");
		Intent intent = submitted(RESTAURANT);
		CountDownLatch held = holdRequests();
		Robolectric.buildActivity(OrderSubmitSuccessActivity.class, intent).setup().pause().stop().destroy();
		// The last dialog before release is kept, so assertSame proves the late refusal opened no
		// dialog.
		Dialog left = ShadowDialog.getLatestDialog();
		held.countDown();
		started(OrderSubmitFailActivity.class);
		assertSame(left, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRefusedOrderIsWithdrawnAndCanBeRetried() throws Exception {
		System.setProperty("stub.refuseOrders", "true");
		Intent intent = submitted(RESTAURANT);
		String orderId = intent.getStringExtra("orderNum");
		OrderSubmitSuccessActivity success = Robolectric.buildActivity(OrderSubmitSuccessActivity.class, intent).setup().get();

		// the code's six queries, then order/cancel and the failure screen; the table hears of it
		OrderSubmitFailActivity fail = open(OrderSubmitFailActivity.class);
		assertTrue(success.isFinishing());
		assertEquals(0, orderState(orderId));
		// The friend's phone hears a type 3 message with status 0 for the withdrawal.
		waitFor(() -> friend.last(3) != null);
		assertEquals(0, friend.last(3).getInt("status"));

		// a try that the restaurant refuses again keeps the screen, uncovered
		fail.findViewById(R.id.try_submit).performClick();
		// The loading dialog closing marks the end of the refused try.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(fail.isFinishing());
		assertFalse(covered(fail));

		// try again: now the restaurant takes it, and the review moves to the placed order
		System.clearProperty("stub.refuseOrders");
		// With the property cleared, the retry is accepted, and the friend hears status 1.
		fail.findViewById(R.id.try_submit).performClick();
		open(OrderDetailOrderActivity.class);
		assertTrue(fail.isFinishing());
		assertEquals(1, orderState(orderId));
		waitFor(() -> friend.last(3).getInt("status") == 1);
	}

	@Test
	public void aTryAnsweredAfterTheFailureScreenIsLeftStillMovesTheReview() throws Exception {
		System.setProperty("stub.refuseOrders", "true");
		// The success screen is built only to run its queries, which then start the failure
		// screen.
		Robolectric.buildActivity(OrderSubmitSuccessActivity.class, submitted(RESTAURANT)).setup();
		ActivityController<OrderSubmitFailActivity> fail =
				Robolectric.buildActivity(OrderSubmitFailActivity.class, started(OrderSubmitFailActivity.class)).setup();
		// The retry's request is held until the failure screen is destroyed.
		System.clearProperty("stub.refuseOrders");
		CountDownLatch held = holdRequests();
		fail.get().findViewById(R.id.try_submit).performClick();
		fail.pause().stop().destroy();
		held.countDown();
		open(OrderDetailOrderActivity.class);
		assertTrue(review.isFinishing());
	}

	@Test
	public void theOthersAtTheTableSeeARefusalAndGoOnOrdering() throws Exception {
		System.setProperty("stub.refuseOrders", "true");
		Phone owner = joinFriendsTable(RESTAURANT);
		add("301", 1);
		String orderId = ownerSubmits(owner);
		// The owner's phone cancels the order, and the user, who is not the owner, is sent to the
		// failure screen.
		owner.call("/Mobile", "order", "cancel", new JSONObject().put("orderId", orderId));
		Intent intent = started(OrderSubmitFailActivity.class);
		// The default true makes the assert fail unless the extra really holds false.
		assertFalse(intent.getBooleanExtra("isOwner", true));
		OrderSubmitFailActivity fail = Robolectric.buildActivity(OrderSubmitFailActivity.class, intent).setup().get();
		// A member who is not the owner cannot retry, and the second button reads
		// continue_add_dish.
		assertFalse(shown(fail.findViewById(R.id.try_submit)));
		assertEquals(fail.getString(R.string.continue_add_dish),
				((TextView) fail.findViewById(R.id.look_order)).getText().toString());
		fail.findViewById(R.id.look_order).performClick();
		assertTrue(fail.isFinishing());
		// Only the failure screen closes, and the menu stays open for more dishes.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void theFailureScreenLeadsBackToTheOrder() throws Exception {
		System.setProperty("stub.refuseOrders", "true");
		Robolectric.buildActivity(OrderSubmitSuccessActivity.class, submitted(RESTAURANT)).setup();
		OrderSubmitFailActivity fail = open(OrderSubmitFailActivity.class);
		fail.findViewById(R.id.look_order).performClick();
		started(CheckOrderedMenuActivity.class);
		assertTrue(fail.isFinishing());
	}

	@Test
	public void aFailedQueryLeavesTheAnswerOpen() throws Exception {
		Intent intent = submitted(RESTAURANT);
		// The server is stopped before the screen polls, so each query fails.
		server.stop();
		OrderSubmitSuccessActivity success = Robolectric.buildActivity(OrderSubmitSuccessActivity.class, intent).setup().get();
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertFalse(success.isFinishing());
		// lastStarted peeks without taking the intent, and no failure screen was started.
		assertNotEquals(OrderSubmitFailActivity.class.getName(), lastStarted());
	}
}
