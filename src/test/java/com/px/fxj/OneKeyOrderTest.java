/*
 * Tests the one-key ordering screen: it suggests a set of dishes from the table's restaurant for
 * the party size chosen in a gallery, lays them out as square cells, swaps in another set on
 * request, and leads to the menu or to the review. The helpers read dish names from a row and the
 * text of a view, and build the screen with window focus.
 */
package com.px.fxj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.OneKeyOrderActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OneKeyOrderTest extends AtTableTest {

	static List<String> names(ViewGroup row) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			l.add(((TextView) row.getChildAt(i).findViewById(R.id.name_dish)).getText().toString());
		}
		return l;
	}

	static String text(OneKeyOrderActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen as the system shows it: laid out, then given the window focus. */
	static OneKeyOrderActivity show() {
		return Robolectric.buildActivity(OneKeyOrderActivity.class).setup().windowFocusChanged(true).get();
	}

	@Test
	public void suggestsASetOfTheTablesRestaurantForThePartySize() throws Exception {
		// At restaurant "2", the default party size shows one meat, one vegetable and one soup.
		sitAtVirtualTable("2");
		final OneKeyOrderActivity a = show();
		waitFor(() -> "1荤  1素  1汤".equals(text(a, R.id.pinZhong)));

		// The gallery selects as on a phone (Robolectric's own stand-in passes no item view).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Gallery) a.findViewById(R.id.number_gallery)).setSelection(3);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		// Gallery position 3 shows two meat dishes, three vegetables and one soup.
		waitFor(() -> "2荤  3素  1汤".equals(text(a, R.id.pinZhong)));
		final ViewGroup meat = (ViewGroup) a.findViewById(R.id.meat);
		List<String> all = new ArrayList<>();
		// The cached menu of restaurant "2" is the pool that every suggestion must come from.
		for (BeanDishes d : PxCacheData.getDishesList(a, "2")) {
			all.add(d.getDishesName());
		}
		final List<String> first = names(meat);
		assertEquals(2, first.size());
		assertEquals(3, names((ViewGroup) a.findViewById(R.id.vegetable)).size());
		assertEquals("1", text(a, R.id.number_soup));
		assertTrue(all.containsAll(first));
		// a cell is a square as tall as its row; its picture, name and price all show in it
		ViewGroup cell = (ViewGroup) meat.getChildAt(0);
		// The cell's width is set from the height of its row.
		assertEquals(meat.getHeight(), cell.getWidth());
		for (int id : new int[] {R.id.image_gallery, R.id.name_dish, R.id.price_dish}) {
			View v = cell.findViewById(id);
			// Each child must have some height and end above the cell's bottom padding.
			assertTrue(v.getHeight() > 0 && v.getBottom() <= cell.getHeight() - cell.getPaddingBottom());
		}

		// "Swap" should draw another meat pair, still two dishes and still from the menu.
		a.findViewById(R.id.huanYiZu).performClick();
		waitFor(() -> !names(meat).equals(first));
		assertEquals(2, names(meat).size());
		assertTrue(all.containsAll(names(meat)));

		// lookorder opens the menu, and eat_it_onekeyorder opens the review.
		a.findViewById(R.id.lookorder).performClick();
		started(a, RestaurantMenuActivity.class);
		a.findViewById(R.id.eat_it_onekeyorder).performClick();
		started(a, CheckOrderedMenuActivity.class);
	}
}
