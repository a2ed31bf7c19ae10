/*
 * Drives the collections screen against the stub server. A logged-in user first collects dishes
 * and restaurants through the same HTTP client the app uses, so each one exists on the server
 * before the screen loads its lists. The first test then opens the screen from the Me page and
 * checks the restaurant row, paging, pull-to-refresh, the dish card and its restaurant link. The
 * second test reuses one restaurant row view for another restaurant and checks its dish strip. The
 * third checks that the screen is refused while logged out.
 */
package com.px.fxj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.MyCollectionActivity;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.view.PxListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: my collections, dishes and restaurants; refused while logged out. */
public class CollectionTest extends MeTestBase {

	@Test
	public void myCollectionsListDishesAndRestaurants() throws Exception {
		MeFragment me = loggedInMe("wx-fav", "小明").get();
		// collected on the menu (dish hearts) and on a restaurant's page, newest last
		for (String dish : new String[] {"101", "102", "103", "104", "105", "106", "107", "108", "109", "201", "202", "203"}) {
			collect(me, "food", "storeOrCancelFood", "dishesId", dish);
		}
		collect(me, "hotel", "storeOrCancelHotel", "restaurantId", "2");
		// The restaurant row shows a distance, and AppTest reset the location to an empty one, so
		// wait for a fix before opening the screen.
		waitFor(() -> PxApplication.location.getLontitude() > 0);

		me.findViewById(R.id.rl_me_collection).performClick();
		final MyCollectionActivity mine = next(me, MyCollectionActivity.class).get();
		final PxListView restaurants = (PxListView) mine.findViewById(R.id.lv_collect_restaurant);
		// rows counts data rows only, so one collected restaurant gives 1; getItemAtPosition also
		// counts the header, so that restaurant sits at position 1.
		waitFor(() -> rows(restaurants) == 1);
		assertEquals("2", ((BeanRestaurant) restaurants.getItemAtPosition(1)).getRestaurantId());
		View row = restaurants.getAdapter().getView(1, null, restaurants);
		assertEquals("428米", ((TextView) row.findViewById(R.id.restaurant_distance)).getText().toString());

		mine.findViewById(R.id.rl_dishes).performClick();
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.vp_collocion)).getCurrentItem());
		final PxListView dishes = (PxListView) mine.findViewById(R.id.lv_collet);
		// The first page holds ten of the twelve dishes; clicking the footer asks for the next
		// page, which brings the total to 12.
		waitFor(() -> rows(dishes) == 10);
		footer(dishes).performClick();
		waitFor(() -> rows(dishes) == 12);

		collect(me, "food", "storeOrCancelFood", "dishesId", "204");
		// A dish collected after the load shows only after a refresh; the refresh starts from the
		// first page again, so rows fall back to 10, with 204 at the top.
		pullDown(dishes);
		waitFor(() -> rows(dishes) == 10 && "204".equals(dishId(dishes, 1)));

		// Position 1 is the first data row, dish 204; no row view is needed for the click.
		dishes.performItemClick(null, 1, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog card = ShadowDialog.getLatestDialog();
		View toRestaurant = card.findViewById(R.id.button_restaurant_introduction);
		assertTrue(shown(toRestaurant));
		toRestaurant.performClick();
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("restaurantId"));

		// no server there: no card, the network toast
		System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
		// The count of shown dialogs before the click, so the later assertion proves no new card
		// was added.
		int cards = ShadowDialog.getShownDialogs().size();
		dishes.performItemClick(null, 2, 0);
		waitForToast("亲,网络不给力哦!");
		assertEquals(cards, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aRestaurantRowTakenForAnotherShowsOnlyThatOnesDishes() throws Exception {
		MeFragment me = loggedInMe("wx-fav", "小明").get();
		collect(me, "hotel", "storeOrCancelHotel", "restaurantId", "2");
		collect(me, "hotel", "storeOrCancelHotel", "restaurantId", "9");
		waitFor(() -> PxApplication.location.getLontitude() > 0);
		me.findViewById(R.id.rl_me_collection).performClick();
		final PxListView restaurants = (PxListView) next(me, MyCollectionActivity.class).get().findViewById(R.id.lv_collect_restaurant);
		waitFor(() -> rows(restaurants) == 2);
		// The order of the two restaurants is not fixed, so pick whichever of positions 1 and 2
		// holds restaurant 2; 3 - four is then the other one (1 becomes 2, 2 becomes 1).
		int four = "2".equals(((BeanRestaurant) restaurants.getItemAtPosition(1)).getRestaurantId()) ? 1 : 2;
		View row = restaurants.getAdapter().getView(four, null, restaurants);
		// the row's view taken again for 老妈蹄花 and its one dish
		LinearLayout strip = (LinearLayout) restaurants.getAdapter().getView(3 - four, row, restaurants).findViewById(R.id.dishes);
		assertEquals(View.VISIBLE, strip.getChildAt(0).getVisibility());
		// Slots 1 to 3 must be hidden for a one-dish restaurant, not left showing from the row's
		// earlier use.
		for (int i = 1; i < 4; i++) {
			assertEquals(View.INVISIBLE, strip.getChildAt(i).getVisibility());
		}
	}

	@Test
	public void collectionsNeedALogin() throws Exception {
		MainActivity2 home = start(MainActivity2.class);
		home.findViewById(R.id.me).performClick();
		MeFragment me = next(home, MeFragment.class).get();
		me.findViewById(R.id.rl_me_collection).performClick();
		assertEquals("请先登录", toast());
		// Refused with a toast: no screen is started.
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	/** Collects (action 1) as the app's screens do, for the cached user. */
	private void collect(Activity on, String topic, String event, String key, String id) throws Exception {
		// A one-element array lets the listener lambda store the reply, since a captured local
		// must be effectively final.
		final PxHttpResponse[] answer = new PxHttpResponse[1];
		PxHttp<PxHttpResponse> http = new PxHttp<PxHttpResponse>(on, PxHttpResponse.class);
		http.put(key, id);
		http.put("action", "1");
		http.setOnResponseListener((result, isCache) -> answer[0] = result);
		http.startPost(topic, event);
		waitFor(() -> answer[0] != null);
		// A refused collect fails the test here, before any screen is checked.
		assertEquals(PxHttpResponse.OK, answer[0].getCode());
	}

	private static int rows(ListView list) {
		// Example: a header, 10 dishes and a footer give 12 - 1 - 1 = 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View footer(ListView list) {
		// The footer is the last position; its view is the load-more row that gets clicked.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	private static String dishId(ListView list, int position) {
		return ((BeanDishes) list.getItemAtPosition(position)).getDishesId();
	}

	/** A finger drags the list down from its top by 300 px and lets go. */
	private static void pullDown(View list) {
		// Every event shares the down time t and adds 50 ms each; y goes 10, 160, 310 (a 300 px
		// drag) while x stays at 50, and the release is at the last move's point.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 160, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 310, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 310, 0));
	}
}
