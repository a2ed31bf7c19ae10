/*
 * Exercises the dish search opened from the restaurant menu: keyword matches over the dishes, the
 * history list shown when results are closed, and the history stored per user. search types a key
 * and fires the keyboard's search action, and names reads each row's text straight from the list
 * adapter.
 */
package com.px.fxj;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.activity.InRestaurantSearchActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InRestaurantSearchTest extends AtTableTest {

	InRestaurantSearchActivity openSearch(RestaurantMenuActivity menu) {
		menu.findViewById(R.id.ib_search_menu).performClick();
		// The click only launches an intent; start then builds the search screen from the intent
		// the menu sent.
		return start(InRestaurantSearchActivity.class, started(menu, InRestaurantSearchActivity.class));
	}

	static void search(InRestaurantSearchActivity s, String key) {
		EditText box = (EditText) s.findViewById(R.id.search_inrestaurant);
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The names in a PxListView's rows (after its header row). */
	static List<String> names(ListView list, int textId) {
		List<String> l = new ArrayList<>();
		// Rows are read between the header and footer views because the adapter's count includes
		// both. getView with a null convert view inflates each row afresh.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			l.add(t.getText().toString());
		}
		return l;
	}

	@Test
	public void findsDishesByPartOfTheNameAndKeepsTheLatestTwentySearches() throws Exception {
		RestaurantMenuActivity menu = sitAtVirtualTable("1");
		InRestaurantSearchActivity s = openSearch(menu);
		ListView history = (ListView) s.findViewById(R.id.listview_history_in);
		ListView results = (ListView) s.findViewById(R.id.result_listview_inrestaurant);

		search(s, "豆");
		assertEquals(2, names(results, R.id.dishname_pop).size());
		assertTrue(names(results, R.id.dishname_pop).contains("麻婆豆腐"));
		assertTrue(names(results, R.id.dishname_pop).contains("干煸四季豆"));
		assertFalse(history.isShown());

		// From results, the first back press returns to the history view without leaving; from
		// history, a second press finishes the screen. That is why two presses follow the twenty
		// searches below.
		s.onBackPressed();
		assertTrue(history.isShown());
		assertFalse(results.isShown());
		assertFalse(s.isFinishing());
		assertEquals(1, names(history, R.id.text_item_history_list).size());

		// Twenty searches after 豆 make 21 in all. The oldest, 豆, drops out, leaving 菜1 to 菜20 with
		// the oldest first.
		for (int i = 1; i <= 20; i++) {
			search(s, "菜" + i);
		}
		s.onBackPressed();
		s.onBackPressed();
		assertTrue(s.isFinishing());

		s = openSearch(menu);
		history = (ListView) s.findViewById(R.id.listview_history_in);
		List<String> kept = names(history, R.id.text_item_history_list);
		assertEquals(20, kept.size());
		assertEquals("菜1", kept.get(0));
		assertEquals("菜20", kept.get(19));
		assertEquals(PxCacheData.getSearchHistoryIn(s, PxCacheData.getUser(s).getUserId()), kept);

		// Position 2 counts the header row, so it is the second entry, 菜2, which matches no dish.
		history.performItemClick(null, 2, 2);
		results = (ListView) s.findViewById(R.id.result_listview_inrestaurant);
		assertTrue(results.isShown());
		assertEquals("菜2", ((EditText) s.findViewById(R.id.search_inrestaurant)).getText().toString());
		assertTrue(names(results, R.id.dishname_pop).isEmpty());
	}

	@Test
	public void anEmptyKeywordAsksWhatToSearch() throws Exception {
		InRestaurantSearchActivity s = openSearch(sitAtVirtualTable("1"));
		// A keyword of a single space counts as empty: a toast is shown and nothing is added to
		// the history.
		search(s, " ");
		assertEquals("亲,您要搜什么?", ShadowToast.getTextOfLatestToast());
		assertTrue(PxCacheData.getSearchHistoryIn(s, PxCacheData.getUser(s).getUserId()).isEmpty());
	}
}
