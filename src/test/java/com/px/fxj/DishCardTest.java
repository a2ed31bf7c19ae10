/*
 * Tests dish cards reached two ways: from a search result row, and from a restaurant screen's dish
 * list. The search card must show the dish's fields, and its restaurant button must close both the
 * card and the search screen and open that restaurant. Collecting is refused while logged out;
 * once logged in it flips the icon and the toast both ways, and a freshly opened card shows the
 * kept state. The restaurant's card must open the menu with the restaurant in the "data" extra,
 * even when it has no dish.
 */
package com.px.fxj;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.RestaurantDishesDetailsDialog;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.SearchActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dish cards: from a search result to its restaurant, collecting a dish, the restaurant's dish card (jobs 4, 9, 11). */
public class DishCardTest extends BrowseSteps {

	/** Searches the key and opens the card of result row position (dishesDetail first). */
	private Dialog openCard(SearchActivity search, String key, int position) throws Exception {
		search(search, key);
		row(results(search), position).performClick();
		// The latest dialog can still be the loading dialog, which has no dish-name view; waiting
		// for that view and for it to show ensures this is the card.
		waitFor(() -> latestDialog().findViewById(R.id.textView_dishe_name) != null && latestDialog().isShowing());
		return latestDialog();
	}

	private static String text(Dialog card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private static int icon(Dialog card) {
		// The resource id the icon drawable was made from, so it can be compared with the
		// collection_true and collection_false drawables.
		return shadowOf(((ImageView) card.findViewById(R.id.iv_collection)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void searchedDishCardLeadsToItsRestaurant() throws Exception {
		SearchActivity search = openSearch();
		// results unwraps the header adapter, so position 1 is the second result row.
		Dialog card = openCard(search, "抄手", 1);
		assertEquals("红油抄手", text(card, R.id.textView_dishe_name));
		assertEquals("14.0元/例", text(card, R.id.dishe_price));
		assertEquals("猪肉", text(card, R.id.dishesMainIngredient));
		assertEquals("红油", text(card, R.id.dishesBurdening));

		card.findViewById(R.id.button_restaurant_introduction).performClick();
		assertFalse(card.isShowing());
		assertTrue(search.isFinishing());
		// follow builds the restaurant screen from the very intent the search screen started.
		RestaurantActivity r = loaded(follow(search, RestaurantActivity.class));
		assertEquals("钟水饺(宽窄巷子店)", ((TextView) header(r).findViewById(R.id.tv_restaurant_name)).getText().toString());
	}

	@Test
	public void collectingADishNeedsLoginAndIsKeptForTheUser() throws Exception {
		SearchActivity search = openSearch();
		Dialog card = openCard(search, "抄手", 1);
		card.findViewById(R.id.iv_collection).performClick();
		assertEquals("请先登录再进行操作！", ShadowToast.getTextOfLatestToast());

		// The search screen stays open during the login, so the same screen is searched again
		// afterwards.
		logIn("13900000003");
		final Dialog mine = openCard(search, "抄手", 1);
		assertEquals(R.drawable.collection_false, icon(mine));
		mine.findViewById(R.id.iv_collection).performClick();
		// The icon flips only once the collect request answers, so poll for it instead of
		// asserting at once.
		waitFor(() -> icon(mine) == R.drawable.collection_true);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// A new card still shows the collected icon, so the state outlives the card that set it.
		final Dialog again = openCard(search, "抄手", 1);
		assertEquals(R.drawable.collection_true, icon(again));
		again.findViewById(R.id.iv_collection).performClick();
		waitFor(() -> icon(again) == R.drawable.collection_false);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collection_false, icon(openCard(search, "抄手", 1)));
	}

	@Test
	public void restaurantDishCardShowsTheDescriptionAndOpensTheMenu() throws Exception {
		RestaurantActivity r = openRestaurant("1");
		ListView list = (ListView) r.findViewById(R.id.lv_restaurant);
		// This adapter still contains the header row, so position 2 counts it.
		BeanDishes dish = (BeanDishes) list.getAdapter().getItem(2);
		assertEquals("麻婆豆腐", dish.getDishesName());

		new RestaurantDishesDetailsDialog(r, dish, r.dispayWidth - 50).show();
		final Dialog card = latestDialog();
		// The description is filled in after the card shows, so wait for it before reading.
		waitFor(() -> ((TextView) card.findViewById(R.id.textView_description1)).length() > 0);
		assertEquals("麻、辣、烫、香、酥、嫩、鲜、活。", ((TextView) card.findViewById(R.id.textView_description1)).getText().toString());
		assertEquals("麻婆豆腐", ((TextView) card.findViewById(R.id.textView_dishes_name)).getText().toString());

		card.findViewById(R.id.button_to_all_restaurant_dishes).performClick();
		assertFalse(card.isShowing());
		Intent menu = shadowOf(r).getNextStartedActivity();
		assertEquals(RestaurantMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The menu gets the whole restaurant as a serializable extra, which is checked by its id.
		assertEquals("1", ((BeanRestaurant) menu.getSerializableExtra("data")).getRestaurantId());

		// a card with no dish still opens the menu
		new RestaurantDishesDetailsDialog(r, null, r.dispayWidth - 50).show();
		latestDialog().findViewById(R.id.button_to_all_restaurant_dishes).performClick();
		assertEquals(RestaurantMenuActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}
}
