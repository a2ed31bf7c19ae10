package com.px.fxj;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.activity.InRestaurantSearchActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.utils.PxCacheData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SharedCartTest extends AtTableTest {

	static int count(String dishId) {
		BeanDishes d = ShopCart.get(dishId);
		return d == null ? 0 : d.getDishesNumber();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The row of the list showing the given position. */
	static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void everyPlaceAddsAndTakesAwayForTheWholeTable() throws Exception {
		final RestaurantMenuActivity menu = sitDown("1");
		final String me = PxCacheData.getUser(menu).getUserId();
		final Member f = friend("f1");
		final ListView dishes = MenuTest.dishList(menu);
		waitFor(() -> dishes.getChildCount() > 0);

		// a dish list row
		row(dishes, 0).findViewById(R.id.add_list).performClick();
		waitFor(() -> count("101") == 1 && f.heard(1) != null);
		JSONObject echo = f.heard(1);
		assertEquals("101", echo.getString("value"));
		assertEquals(1, echo.getInt("inc"));
		assertEquals(me, echo.getString("userId"));
		waitFor(() -> "1".equals(text(menu, R.id.dishes_number)));
		assertTrue(menu.findViewById(R.id.bottom_shopCar).isShown());
		assertEquals("¥22.00", text(menu, R.id.total_price));
		ListView types = (ListView) menu.findViewById(R.id.typeList);
		assertEquals("1", text(row(types, 0), R.id.number));
		assertEquals("1", text(row(dishes, 0), R.id.number_list));

		// the dish card's selector
		dishes.performItemClick(null, 1, 1);
		Dialog card = ShadowDialog.getLatestDialog();
		View selector = card.findViewById(R.id.selectorview);
		selector.findViewById(R.id.add).performClick();
		waitFor(() -> count("102") == 1 && "1".equals(text(selector, R.id.count)));
		selector.findViewById(R.id.sub).performClick();
		waitFor(() -> count("102") == 0);
		card.findViewById(R.id.close_dialog).performClick();

		// the cart popup's rows
		menu.findViewById(R.id.cart).performClick();
		final ListView pop = (ListView) menu.findViewById(R.id.lv_shopping_car);
		waitFor(() -> pop.isShown() && pop.getChildCount() == 1);
		pop.getChildAt(0).findViewById(R.id.selectorview_pop).findViewById(R.id.add).performClick();
		waitFor(() -> count("101") == 2);
		pop.getChildAt(0).findViewById(R.id.selectorview_pop).findViewById(R.id.sub).performClick();
		waitFor(() -> count("101") == 1);
		menu.findViewById(R.id.cart).performClick();

		// the in-restaurant search's rows
		menu.findViewById(R.id.ib_search_menu).performClick();
		InRestaurantSearchActivity s = start(InRestaurantSearchActivity.class, started(menu, InRestaurantSearchActivity.class));
		InRestaurantSearchTest.search(s, "麻婆");
		ListView results = (ListView) s.findViewById(R.id.result_listview_inrestaurant);
		View found = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
		found.findViewById(R.id.add).performClick();
		waitFor(() -> count("101") == 2);
		found.findViewById(R.id.sub).performClick();
		waitFor(() -> count("101") == 1);
		s.finish();

		// the friend orders: the app's cart, bar and badges follow
		f.send(new JSONObject().put("type", 1).put("inc", 2).put("value", "103"));
		waitFor(() -> count("103") == 2 && "3".equals(text(menu, R.id.dishes_number)));
		assertEquals(2, ShopCart.getDishesByUserIdAndDishId("f1", "103"));
		assertEquals("¥94.00", text(menu, R.id.total_price));
		assertEquals("2", text(row(types, 1), R.id.number));

		// the dish list row takes my dish away again
		row(dishes, 0).findViewById(R.id.reduce_list).performClick();
		waitFor(() -> count("101") == 0 && f.heard(1).getInt("inc") == -1);
		waitFor(() -> "2".equals(text(menu, R.id.dishes_number)));
	}
}
