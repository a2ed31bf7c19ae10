package com.px.fxj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.SearchActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the search, restaurant and dish-card tests: the screens reached as the app reaches them. */
abstract class BrowseSteps extends AppTest {

	/** The activity that from started last, built from the very intent it started. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Home screen (its position fixed, its list in), its search box, the search screen with its keyword pages loaded. */
	protected SearchActivity openSearch() throws Exception {
		MainActivity2 home = start(MainActivity2.class);
		final ListView near = (ListView) home.findViewById(R.id.listView_restaurant);
		waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() > 2);
		home.findViewById(R.id.search).performClick();
		final SearchActivity search = follow(home, SearchActivity.class);
		waitFor(() -> grid(search, 1).getAdapter().getCount() > 0);
		return search;
	}

	/** The grid of keyword page 1 (hot searches) or 2 (hot business areas). */
	protected static GridView grid(SearchActivity search, int page) {
		return (GridView) pageView(search, page).findViewById(R.id.gridview);
	}

	/** The history page's list. */
	protected static ListView historyList(SearchActivity search) {
		return (ListView) pageView(search, 0).findViewById(R.id.plv_search_history);
	}

	private static View pageView(SearchActivity search, int page) {
		ViewPager pager = (ViewPager) search.findViewById(R.id.vp_search);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	protected static List<String> texts(ListAdapter adapter) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			l.add(String.valueOf(adapter.getItem(i)));
		}
		return l;
	}

	/** Types the key and presses the keyboard's search key; waits for the loading dialog to close. */
	protected void search(SearchActivity search, String key) throws Exception {
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitLoaded();
	}

	protected void waitLoaded() throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The search results' own adapter (the list wraps it with its header and footer). */
	protected static ListAdapter results(SearchActivity search) {
		ListAdapter a = ((ListView) search.findViewById(R.id.result_search)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Result names, restaurants and dishes as the rows show them. */
	protected static List<String> resultNames(SearchActivity search) {
		ListAdapter a = results(search);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			l.add(o instanceof BeanRestaurant ? ((BeanRestaurant) o).getRestaurantName() : ((BeanDishes) o).getDishesName());
		}
		return l;
	}

	/** The row view the adapter builds for position. */
	protected static View row(ListAdapter adapter, int position) {
		return adapter.getView(position, null, null);
	}

	protected static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The restaurant screen as the list and search rows open it (extra restaurantId), its details and dishes in. */
	protected RestaurantActivity openRestaurant(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		intent.putExtra("restaurantId", id);
		return loaded(Robolectric.buildActivity(RestaurantActivity.class, intent).setup().get());
	}

	protected RestaurantActivity loaded(final RestaurantActivity r) throws Exception {
		final ListView list = (ListView) r.findViewById(R.id.lv_restaurant);
		waitFor(() -> !latestDialog().isShowing() && list.getAdapter().getCount() > 1
				&& ((TextView) header(r).findViewById(R.id.tv_restaurant_name)).length() > 0);
		return r;
	}

	/** The header row of the restaurant screen's list (pictures, name, price, stars, address, phone...). */
	protected static View header(RestaurantActivity r) {
		ListView list = (ListView) r.findViewById(R.id.lv_restaurant);
		return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
