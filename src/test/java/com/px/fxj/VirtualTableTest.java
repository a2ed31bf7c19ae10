package com.px.fxj;

import android.content.Intent;

import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class VirtualTableTest extends TableTest {

	/** Job 2: the restaurant's bottom button opens a virtual table, joins it and the menu's socket shares its cart. */
	@Test
	public void bottomButtonSeatsMeAtAVirtualTable() throws Exception {
		Intent i = new Intent().putExtra("restaurantId", "3");
		final RestaurantActivity restaurant = Robolectric.buildActivity(RestaurantActivity.class,
				i.setClassName("com.px.fxj", RestaurantActivity.class.getName())).setup().get();
		waitFor(() -> PxCacheData.getRestaurant(restaurant, "3") != null);
		restaurant.findViewById(R.id.ll_bottom).performClick();
		waitStarted(restaurant);
		String table = PxCacheBase.getString(restaurant, "tableNumber");
		assertEquals("s2c_3_" + table, PxCacheBase.getString(restaurant, "regist"));
		assertEquals("" + server.wsPort(), PxCacheBase.getString(restaurant, "wsServerPort"));
		final String me = PxCacheData.getUser(restaurant).getUserId();

		next(restaurant, RestaurantMenuActivity.class);
		waitFor(() -> socket != null && ShopCart.getBeanUserByUserId(me) != null);
		assertTrue(ShopCart.getBeanUserByUserId(me).isUserOwner());

		// another phone at the table orders: the app's cart hears it
		Phone other = phone();
		other.register("3", table);
		JSONObject add = new JSONObject().put("type", 1).put("inc", 2).put("value", "301").put("userId", me);
		other.publish("3", table, add);
		waitFor(() -> ShopCart.getDishesByUserIdAndDishId(me, "301") == 2);
		assertNotNull(other.last(1));
	}
}
