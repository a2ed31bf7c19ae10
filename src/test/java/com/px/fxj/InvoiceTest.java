/*
 * Tests the invoice-title editor from two places. On the order review the editor opens without an
 * orderId, hands the title back to the review, and the title goes out with the submitted order. On
 * an existing order's detail the editor carries the orderId and saves straight to the server,
 * including when the reply comes after the editor is gone. invoiceOf reads the stored title back
 * through the server's order detail call, so the asserts check what the server holds and not only
 * the screen.
 */
package com.px.fxj;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.ModifyInvoiceActivity;
import com.px.fxj.activity.MyOrderActivity2;
import com.px.fxj.activity.OrderDetailNoOrderActivity;
import com.px.fxj.activity.OrderSubmitSuccessActivity;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the invoice title, before the order exists (back to the review) and on an order (order/setInvoiceTitle). */
public class InvoiceTest extends OrderAppTest {

	/**
	 * Walks order, then orderInvoice, then invoiceTitle in the detail reply; a missing level would
	 * throw rather than return null.
	 */
	private String invoiceOf(String orderId) throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("orderId", orderId);
		return call("order", "detail", data).getAsJsonObject("order").getAsJsonObject("orderInvoice")
				.get("invoiceTitle").getAsString();
	}

	private static String text(CheckOrderedMenuActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theReviewsTitleGoesWithTheSubmittedOrder() throws Exception {
		sitDown(RESTAURANT);
		add("301", 1);
		CheckOrderedMenuActivity review = review();
		review.findViewById(R.id.modify_invoice).performClick();
		Intent edit = started(ModifyInvoiceActivity.class);
		// Without an orderId the editor serves an order that does not exist yet and returns the
		// title to the review.
		assertFalse(edit.hasExtra("orderId"));
		ModifyInvoiceActivity invoice = org.robolectric.Robolectric.buildActivity(ModifyInvoiceActivity.class, edit).setup().get();
		((EditText) invoice.findViewById(R.id.invoice_content)).setText("成都饭小荐科技有限公司");
		invoice.findViewById(R.id.save).performClick();
		assertTrue(invoice.isFinishing());
		waitFor(() -> "成都饭小荐科技有限公司".equals(text(review, R.id.invoice)));
		// Once a title is set the link keeps its modify label; the order detail with no title
		// shows the add label instead.
		assertEquals(review.getString(R.string.modify_invoice), text(review, R.id.modify_invoice));

		review.findViewById(R.id.submit_order_btn).performClick();
		String orderId = started(OrderSubmitSuccessActivity.class).getStringExtra("orderNum");
		assertEquals("成都饭小荐科技有限公司", invoiceOf(orderId));
	}

	@Test
	public void aTitleAnsweredAfterTheEditorIsLeftIsSaved() throws Exception {
		final String orderId = PxCacheData.getBeanOrder(savedByFriend(RESTAURANT)).getOrderId();
		ActivityController<ModifyInvoiceActivity> c = org.robolectric.Robolectric.buildActivity(ModifyInvoiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyInvoiceActivity.class).putExtra("orderId", orderId)).setup();
		((EditText) c.get().findViewById(R.id.invoice_content)).setText("饭小荐");
		// Requests are held from before the save click until the editor is destroyed, so the
		// answer arrives only after the screen has left, and the title must still reach the
		// server.
		CountDownLatch held = holdRequests();
		c.get().findViewById(R.id.save).performClick();
		c.pause().stop().destroy();
		held.countDown();
		waitFor(c.get()::isFinishing);
		assertEquals("饭小荐", invoiceOf(orderId));
	}

	@Test
	public void anOrdersTitleIsSavedOnTheServer() throws Exception {
		MyOrderActivity2 orders = savedByFriend(RESTAURANT);
		final String orderId = PxCacheData.getBeanOrder(orders).getOrderId();
		final ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		// The list is awaited at three rows before tapping, so tapOrder can find the saved order
		// among them.
		waitFor(() -> list.getAdapter().getCount() == 3);
		tapOrder(list, orderId);
		final OrderDetailNoOrderActivity detail = open(OrderDetailNoOrderActivity.class);
		// A filled-in total means the detail has loaded; with no title yet, the invoice link reads
		// add.
		waitFor(() -> text(detail, R.id.total).length() > 0);
		assertEquals(detail.getString(R.string.add), text(detail, R.id.modify_invoice));

		detail.findViewById(R.id.modify_invoice).performClick();
		Intent edit = started(ModifyInvoiceActivity.class);
		assertEquals(orderId, edit.getStringExtra("orderId"));
		ModifyInvoiceActivity invoice = org.robolectric.Robolectric.buildActivity(ModifyInvoiceActivity.class, edit).setup().get();

		// an empty title is refused with the server's message, and the editor stays
		invoice.findViewById(R.id.save).performClick();
		// The refusal comes from the server, so the toast is awaited rather than read at once.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发票抬头不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(invoice.isFinishing());
		assertFalse(covered(invoice));

		((EditText) invoice.findViewById(R.id.invoice_content)).setText("饭小荐");
		invoice.findViewById(R.id.save).performClick();
		waitFor(() -> invoice.isFinishing());
		// The open detail screen shows the new title without being reopened.
		waitFor(() -> "饭小荐".equals(text(detail, R.id.invoice)));
		assertEquals("饭小荐", invoiceOf(orderId));
	}
}
