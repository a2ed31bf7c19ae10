/*
 * Exercises the restaurant-and-dish search screen through steps inherited from BrowseSteps. It
 * covers a typed or tapped keyword, a blank keyword, an unreachable server, a doubled search key,
 * load-more paging and the stored history. Each test opens a fresh screen, acts on it, then reads
 * list adapters and the latest toast. History is checked both on screen and in PxCacheData.
 */
package com.px.fxj;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.px.fxj.activity.SearchActivity;
import com.px.fxj.common.Constants;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search by keyword, more results, the search history (jobs 1-3). */
public class SearchTest extends BrowseSteps {

	@Test
	public void typedOrTappedKeywordSearchesRestaurantsThenDishesNearestFirst() throws Exception {
		SearchActivity search = openSearch();
		// Grid 1 lists the keyword chips in a fixed order; grid 2 holds six entries, starting with
		// a place name.
		assertEquals(Arrays.asList("火锅", "麻婆豆腐", "抄手", "串串", "水饺", "虾饺"), texts(grid(search, 1).getAdapter()));
		assertEquals("人民公园", grid(search, 2).getAdapter().getItem(0));
		assertEquals(6, grid(search, 2).getAdapter().getCount());

		search(search, "抄手");
		assertTrue(search.findViewById(R.id.result_search).isShown());
		// One restaurant comes before the two dishes, the order the test name describes.
		assertEquals(Arrays.asList("龙抄手(春熙路店)", "红油抄手", "原汤抄手"), resultNames(search));

		clickItem(grid(search, 1), 0);
		waitLoaded();
		// Tapping a chip copies its text into the box before the search runs.
		assertEquals("火锅", ((android.widget.EditText) search.findViewById(R.id.et_search)).getText().toString());
		assertEquals(Arrays.asList("小龙坎老火锅(春熙路店)", "蜀九香火锅(太古里店)"), resultNames(search));

		search(search, "抄手");
		// History keeps first-use order, and repeating a keyword adds no second entry, so
		// searching 抄手, 火锅, 抄手 leaves just these two.
		assertEquals(Arrays.asList("抄手", "火锅"), texts(historyList(search).getAdapter()));
	}

	@Test
	public void emptyKeywordAsksWhatToSearch() throws Exception {
		SearchActivity search = openSearch();
		// Whitespace only counts as empty: the toast appears and the first panel stays visible
		// instead of any results.
		search(search, "  ");
		assertEquals("亲,您要搜什么?", ShadowToast.getTextOfLatestToast());
		assertTrue(search.findViewById(R.id.first_ll).isShown());
	}

	@Test
	public void aSearchThatCannotReachTheServerSaysSo() throws Exception {
		SearchActivity search = openSearch();
		// The property changes after the screen has loaded, so only the search request is aimed at
		// loopback port 1, where nothing is expected to listen.
		System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
		search(search, "抄手");
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertTrue(search.findViewById(R.id.first_ll).isShown());
	}

	@Test
	public void theSearchKeyPressedTwiceLeavesNoCover() throws Exception {
		// The screen is started directly so the search key can be pressed on the box itself before
		// search() runs the same keyword again; afterwards three results must show and nothing may
		// cover them.
		final SearchActivity search = start(SearchActivity.class);
		waitFor(() -> grid(search, 1).getAdapter().getCount() > 0);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("抄手");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		search(search, "抄手");
		waitFor(() -> results(search).getCount() == 3);
		assertFalse(covered(search));
	}

	@Test
	public void loadMoreAddsTheNextPagesUntilTheLast() throws Exception {
		SearchActivity search = openSearch();
		search(search, "肉");
		// The first page shows five rows, and row 4 carries the load-more control. One click
		// brings the list to seven rows with seven distinct names, so the next page repeated
		// nothing.
		assertEquals(5, results(search).getCount());
		row(results(search), 4).findViewById(R.id.loadmore_dish).performClick();
		waitLoaded();
		assertEquals(7, results(search).getCount());
		assertEquals(7, new HashSet<>(resultNames(search)).size());

		search(search, "店");
		assertEquals(5, results(search).getCount());
		row(results(search), 4).findViewById(R.id.loadmore_restaurant).performClick();
		waitLoaded();
		// At the end of the restaurant pages the toast shows, and the list holds exactly the six
		// names below, in this order.
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("小龙坎老火锅(春熙路店)", "钟水饺(宽窄巷子店)", "蜀九香火锅(太古里店)", "龙抄手(春熙路店)",
				"点都德(IFS店)", "蓝蛙(桐梓林店)"), resultNames(search));
	}

	@Test
	public void clearedHistoryStaysClearedOnTheNextSearch() throws Exception {
		SearchActivity first = openSearch();
		search(first, "抄手");
		// A second screen opened after the first one finishes still shows the keyword, so history
		// outlives the activity.
		first.finish();

		SearchActivity search = openSearch();
		ListView history = historyList(search);
		assertEquals(Arrays.asList("抄手"), texts(history.getAdapter()));
		row(history.getAdapter(), 0).findViewById(R.id.clean_history_store).performClick();
		// The clear control sits in row 0 of the history list, and clicking it empties the adapter
		// at once.
		assertEquals(0, history.getAdapter().getCount());

		search(search, "火锅");
		assertEquals(Arrays.asList("火锅"), texts(historyList(search).getAdapter()));
		// The stored copy holds only the new keyword, so the cleared entries were not written back
		// with it.
		assertEquals(Arrays.asList("火锅"), PxCacheData.getSearchHistory(RuntimeEnvironment.getApplication(), ""));
	}

	@Test
	public void historyKeepsTheLatestTwenty() throws Exception {
		ArrayList<String> past = new ArrayList<>();
		for (int i = 1; i <= 20; i++) {
			past.add("菜" + i);
		}
		// Seeds exactly twenty entries. One more search drops the oldest, 菜1, and keeps twenty,
		// with 菜2 first and the new keyword last.
		PxCacheData.setCacheSearchHistory(RuntimeEnvironment.getApplication(), "", past);
		SearchActivity search = openSearch();
		search(search, "抄手");
		ListAdapter history = historyList(search).getAdapter();
		assertEquals(20, history.getCount());
		assertEquals("菜2", history.getItem(0));
		assertEquals("抄手", history.getItem(19));
	}
}
