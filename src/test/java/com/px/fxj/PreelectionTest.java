/*
 * Drives the screen where a diner chooses to order together or alone, against the stub server from
 * the base class. The first test reaches the screen for restaurant "3" and checks what arriving
 * there did: the user is seated at a table on the server, and the table, registration key, socket
 * port, restaurant name and menu types are cached. It then checks which activity each button
 * starts, and that only ordering alone finishes the screen. The second test uses id "99", for
 * which every load fails. Each order button then retries behind a dialog and starts nothing, while
 * choosing another restaurant still works.
 */
package com.px.fxj;

import android.content.Intent;
import android.widget.TextView;

import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.PreelectionActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.SynergyActivity;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.Peek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: order together or alone (PreelectionActivity). */
public class PreelectionTest extends TableTest {

	/**
	 * Consumes the next started intent, so two calls in a row report two different launches; null
	 * when nothing was started since the last read.
	 */
	private static String started(PreelectionActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void loadsSeatMeThenTogetherOrAlone() throws Exception {
		PreelectionActivity choice = chooseAtRestaurant("3");
		String table = PxCacheBase.getString(choice, "tableNumber");
		// The server's member list for this table holds only the cached user, so the user was
		// seated exactly once.
		assertEquals(Collections.singletonList(PxCacheData.getUser(choice).getUserId()), Peek.members(server, "3", table));
		assertEquals("s2c_3_" + table, PxCacheBase.getString(choice, "oldRegist"));
		assertEquals("" + server.wsPort(), PxCacheBase.getString(choice, "wsServerPort"));
		assertEquals("钟水饺(宽窄巷子店)", PxCacheBase.getString(choice, "restaurantName"));
		assertEquals("钟水饺(宽窄巷子店)", ((TextView) choice.findViewById(R.id.head).findViewById(R.id.title)).getText().toString());
		assertFalse(PxCacheData.getMenuDishesTypes(choice, "3").isEmpty());

		choice.findViewById(R.id.order_together).performClick();
		assertEquals(SynergyActivity.class.getName(), started(choice));
		// Ordering together leaves this screen running; only ordering alone below finishes it.
		assertFalse(choice.isFinishing());
		choice.findViewById(R.id.want_eat_self).performClick();
		assertEquals(RestaurantMenuActivity.class.getName(), started(choice));
		assertTrue(choice.isFinishing());
	}

	@Test
	public void aFailedLoadIsRetriedByEitherOrderButton() throws Exception {
		PreelectionActivity choice = chooseAtRestaurant("99");
		// every first load answered, the restaurant screen's and this round's (six toasts)
		waitFor(() -> server.calls("hotel/restaurantDetail") + server.calls("hotel/getDishesCategory")
				+ server.calls("desk/selectDesk") == 5 && ShadowToast.shownToastCount() == 6);
		assertTrue(ShadowToast.showedToast("亲,您的网络不给力哦!"));
		// Each toast count is captured before its click, so the wait below passes only on a toast
		// raised by that click's retry.
		final int toasts = ShadowToast.shownToastCount();
		choice.findViewById(R.id.order_together).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && ShadowToast.shownToastCount() > toasts);
		final int more = ShadowToast.shownToastCount();
		choice.findViewById(R.id.want_eat_self).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && ShadowToast.shownToastCount() > more);
		// Neither failed retry launched another screen.
		assertNull(started(choice));
		// another restaurant is never blocked
		choice.findViewById(R.id.select_restaurant_again).performClick();
		assertEquals(MainActivity2.class.getName(), started(choice));
		assertTrue(choice.isFinishing());
	}
}
