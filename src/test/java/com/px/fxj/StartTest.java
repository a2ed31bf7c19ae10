/*
 * Drives the intro pages and the home screen under Robolectric against the stub `server`, checking
 * what the nearby list shows and which calls reach the server. Restaurants load asynchronously, so
 * each check waits with waitFor instead of asserting at once. The position comes from the
 * fxj.latitude, fxj.longitude and fxj.address system properties; some tests set them, and the
 * @After hook clears them. The private helpers read rows through the list's adapter, leaving out
 * its header and footer. They also open a filter popup and tap an entry by its title, and fake
 * pull-to-refresh and the back key with raw input events.
 */
package com.px.fxj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.px.fxj.activity.LeadActivity;
import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.MipcaActivityCapture;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.SearchActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.bean.BeanArea;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the home screen and its nearby restaurants (issue 3, jobs 1-8). */
public class StartTest extends AppTest {

	/**
	 * System properties live for the whole JVM, so a position set by one test would otherwise
	 * still apply to every later test.
	 */
	@After
	public void forgetPosition() {
		System.clearProperty("fxj.latitude");
		System.clearProperty("fxj.longitude");
		System.clearProperty("fxj.address");
	}

	/**
	 * Job 1: swipe through the intro pages; the enter button on the last one opens the home screen, which
	 * loads the restaurants near the position fixed while the pages showed.
	 */
	@Test
	public void introPagesLeadToTheNearbyRestaurants() throws Exception {
		LeadActivity lead = start(LeadActivity.class);
		ViewPager pager = (ViewPager) lead.findViewById(R.id.pager_lead);
		View enter = lead.findViewById(R.id.go_in_lead);
		// Only the last page, index 2, shows the enter button; the middle page must still hide it.
		pager.setCurrentItem(1);
		assertFalse(shown(enter));
		pager.setCurrentItem(2);
		assertTrue(shown(enter));
		// Runs 1500 ms of queued main-looper work, so the position fix made while the pages show
		// has landed before entering.
		idle(1500);
		enter.performClick();
		// The intro finishes itself and hands over through an intent; the home screen below is
		// built from that very intent, so it gets whatever extras the intro put in it.
		assertTrue(lead.isFinishing());
		Intent next = shadowOf(lead).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());

		MainActivity2 home = start(MainActivity2.class, next);
		waitForRestaurants(home);
		// Near the starting position the server returns restaurants 1 to 6, in that order.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), ids(list(home)));
		assertEquals("四川省成都市", ((TextView) home.findViewById(R.id.address)).getText().toString());
	}

	/** Job 2: a crash that CrashHandler cached is uploaded at the next start, then cleared. */
	@Test
	public void cachedCrashIsUploadedAtTheNextStart() throws Exception {
		// The exception is thrown on a plain thread, so it reaches the uncaught-exception handler,
		// which caches the trace under cacheEx. join makes sure the handler has finished before
		// the cache is read.
		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom at the table");
			}
		});
		crashing.start();
		crashing.join();
		assertTrue(PxCacheBase.getString(RuntimeEnvironment.getApplication(), "cacheEx").contains("boom at the table"));

		final MainActivity2 home = start(MainActivity2.class);
		// Waiting for cacheEx to empty shows the upload has completed; checking the server right
		// after the start could race the request.
		waitFor(() -> PxCacheBase.getString(home, "cacheEx").isEmpty());
		// One dump proves the crash was sent exactly once.
		assertEquals(1, server.dumps().size());
		assertTrue(server.dumps().get(0).get("exception").getAsString().contains("boom at the table"));
	}

	/** Job 3: the update dialog only when the server has a newer version; its button opens the download. */
	@Test
	public void updateCheckOffersOnlyANewerVersion() throws Exception {
		MainActivity2 home = start(MainActivity2.class);
		waitForRestaurants(home);
		// Each start makes one system/upgrade call; with the server's initial version no dialog
		// appears.
		assertEquals(1, server.calls("system/upgrade"));
		assertNull(ShadowDialog.getLatestDialog());

		// Raising the server's version to 2 ("2.0") is what makes the second start offer the
		// update.
		server.setAppVersion(2, "2.0");
		home = start(MainActivity2.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("2.0"));
		dialog.findViewById(R.id.tv_update_app).performClick();
		// The update button starts an ACTION_VIEW intent on the apk's download address and closes
		// the dialog.
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.baseUrl() + "/download/fxj-2.0.apk", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	/** Job 4: back twice within a second exits, logging out a user who did not choose auto-login. */
	@Test
	public void doubleBackExitsAndLogsOutWithoutAutoLogin() throws Exception {
		// A logged-in user who turned auto-login off, so the exit must clear the login.
		BeanUser user = new BeanUser();
		user.setUserId("u1");
		user.setLogin(true);
		PxCacheData.cacheUser(RuntimeEnvironment.getApplication(), user);
		PxCacheBase.putBoolean(RuntimeEnvironment.getApplication(), "isAutoLogin", false);
		MainActivity2 home = start(MainActivity2.class);

		back(home);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		// Waiting more than 1.1 s lets the one-second window lapse. The second press then only
		// shows the toast again, and the third press, within a second of it, exits.
		final long first = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - first > 1100);
		back(home);
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
		assertFalse(PxCacheData.getUser(home).isLogin());
	}

	/** Job 5: the first page once the location arrives, pull to refresh, load more until the last page. */
	@Test
	public void nearbyListRefreshesAndLoadsMoreUntilTheLastPage() throws Exception {
		MainActivity2 home = start(MainActivity2.class);
		final ListView list = list(home);
		waitForRestaurants(home);
		assertEquals(6, ids(list).size());
		// Short distances show in metres and longer ones in 千米, as rows 1 and 4 show.
		assertEquals("179m", distance(list, 1));
		assertEquals("1.065千米", distance(list, 4));

		// Once the server has more restaurants, a pull reloads from the first page, which holds 20
		// rows.
		server.addRestaurants("1", 20);
		pull(list);
		waitFor(() -> ids(list).size() == 20);

		// The adapter's last item is the load-more footer. Clicking it fetches the next page: 20 +
		// 6 = 26 rows, all cached as well.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		waitFor(() -> ids(list).size() == 26);
		assertEquals(26, PxCacheData.getRestaurantList(home).size());
		// On the last page a footer click requests nothing. Only the pull adds a listHotel call,
		// and it drops the list back to the first 20.
		int calls = server.calls("hotel/listHotel");
		footer.performClick();
		pull(list);
		waitFor(() -> ids(list).size() == 20);
		assertEquals(calls + 1, server.calls("hotel/listHotel"));
	}

	/** Job 6: area (two levels), cuisine and sort order each refresh the list as the server filters it. */
	@Test
	public void filtersAndSortOrdersRefreshTheList() throws Exception {
		final MainActivity2 home = start(MainActivity2.class);
		final ListView list = list(home);
		waitForRestaurants(home);
		// The filter menus fill from the cached areas and restaurant types, so both must be
		// present before any popup opens.
		waitFor(() -> PxCacheData.getArea(home).size() > 0 && PxCacheData.getRestaurantType(home).size() > 0);

		// Choosing a district fills the second level of the same popup; button 0 then taps inside
		// it. Afterwards the button's label shows the chosen street.
		pick(home, R.id.ll_filter_distance, R.id.lv_one_menu, "锦江区");
		pick(home, 0, R.id.lv_two_menu, "春熙路");
		waitFor(() -> ids(list).equals(Arrays.asList("2", "5")));
		assertEquals("春熙路", label(home, R.id.ll_filter_distance));

		// The cuisine filter narrows the area result: only 5 of 2 and 5 remains.
		pick(home, R.id.ll_filter_type, R.id.lv_two_menu, "小吃");
		waitFor(() -> ids(list).equals(Arrays.asList("5")));

		// Resetting the area keeps the cuisine filter, which gives 3 and 5.
		pick(home, R.id.ll_filter_distance, R.id.lv_one_menu, "全部区域");
		waitFor(() -> ids(list).equals(Arrays.asList("3", "5")));

		// Popularity sorting reverses them to 5, 3; the sort menu lists six entries.
		pick(home, R.id.ll_filter_sort, R.id.lv_two_menu, "人气最高");
		waitFor(() -> ids(list).equals(Arrays.asList("5", "3")));
		assertEquals(6, ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_two_menu)).getAdapter().getCount());
	}

	/** Job 7: re-locate shows the new address and the restaurants near it. */
	@Test
	public void relocateReloadsAroundTheNewPosition() throws Exception {
		final MainActivity2 home = start(MainActivity2.class);
		final ListView list = list(home);
		waitForRestaurants(home);

		// Re-locate reads the new position properties. The address shows the locating text until
		// the fix arrives, and then restaurant 8 leads the list.
		System.setProperty("fxj.latitude", "30.542");
		System.setProperty("fxj.longitude", "104.059");
		System.setProperty("fxj.address", "武侯区桐梓林北路");
		home.findViewById(R.id.reLocation).performClick();
		final TextView address = (TextView) home.findViewById(R.id.address);
		assertEquals("正在定位...", address.getText().toString());
		waitFor(() -> "武侯区桐梓林北路".equals(address.getText().toString()) && "8".equals(ids(list).get(0)));
	}

	/** Job 8: a row opens its restaurant; scan, search and "me" open their screens. */
	@Test
	public void rowAndButtonsOpenTheirScreens() throws Exception {
		MainActivity2 home = start(MainActivity2.class);
		ListView list = list(home);
		waitForRestaurants(home);

		shadowOf(list).performItemClick(2);
		Intent restaurant = shadowOf(home).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), restaurant.getComponent().getClassName());
		assertEquals("2", restaurant.getStringExtra("restaurantId"));
		// Each button must start its screen, and that screen must come up without finishing at
		// once.
		opens(home, R.id.sacnCode, MipcaActivityCapture.class);
		opens(home, R.id.search, SearchActivity.class);
		opens(home, R.id.me, MeFragment.class);
	}

	/**
	 * Error paths: no request before the location arrives; a server error shows its message (an area
	 * the server no longer knows, from an old cache); nothing near shows no_data.
	 */
	@Test
	public void noLocationNoRequestServerErrorAndNoData() throws Exception {
		// Seeds the area cache with a district and a street the server does not know. Filtering by
		// them makes the server answer with its error message, shown as a toast.
		BeanArea district = new BeanArea();
		district.setAreaId("9");
		district.setAreaName("高新区");
		BeanArea gone = new BeanArea();
		gone.setAreaId("901");
		gone.setAreaName("天府三街");
		district.getAreas().add(gone);
		PxCacheData.cacheArea(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(district)));

		final MainActivity2 home = start(MainActivity2.class);
		pick(home, R.id.ll_filter_distance, R.id.lv_one_menu, "高新区");
		pick(home, 0, R.id.lv_two_menu, "天府三街");
		waitFor(() -> "区域不存在".equals(ShadowToast.getTextOfLatestToast()));
		// That filtered request is the only listHotel call, so none went out before a location
		// existed.
		assertEquals(1, server.calls("hotel/listHotel"));

		// A position with nothing near it; re-locating there replaces the list with the no_data
		// view.
		System.setProperty("fxj.latitude", "39.9087");
		System.setProperty("fxj.longitude", "116.3975");
		final MainActivity2 far = start(MainActivity2.class);
		far.findViewById(R.id.reLocation).performClick();
		waitFor(() -> shown(far.findViewById(R.id.no_data)));
		assertFalse(shown(list(far)));
	}

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.listView_restaurant);
	}

	private void waitForRestaurants(Activity home) throws Exception {
		final ListView list = list(home);
		waitFor(() -> ids(list).size() > 0);
	}

	/** The restaurant ids the list shows, in order (the header and footer left out). */
	private static List<String> ids(ListView list) {
		// An empty result while the adapter is still missing lets waitFor poll before the first
		// load.
		List<String> ids = new ArrayList<>();
		if (list.getAdapter() == null) {
			return ids;
		}
		// Positions run from after the header views to before the footer views, so only
		// BeanRestaurant items are cast.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((BeanRestaurant) list.getItemAtPosition(i)).getRestaurantId());
		}
		return ids;
	}

	private static String distance(ListView list, int position) {
		// Builds a fresh row for the position instead of reading an on-screen child, so rows that
		// are not laid out can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.restaurant_distance)).getText().toString();
	}

	/** Opens the filter bar's menu (unless button is 0: the one open) and taps the entry titled title. */
	private void pick(Activity home, int button, int menu, String title) {
		// A short idle lets the popup come up before it is looked up.
		if (button != 0) {
			home.findViewById(button).performClick();
			idle(20);
		}
		// The latest popup is the one the button just opened, or, when button is 0, the one still
		// open.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		ListView lv = (ListView) window.getContentView().findViewById(menu);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Titles are read from rows built through getView, and that built row is passed to the
			// click.
			View row = lv.getAdapter().getView(i, null, lv);
			if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
				lv.performItemClick(row, i, i);
				idle(20);
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	private static String label(Activity home, int button) {
		// The filter button's first child is the TextView that carries its current label.
		return ((TextView) ((android.view.ViewGroup) home.findViewById(button)).getChildAt(0)).getText().toString();
	}

	/** Drags the list down from its top and lets go. */
	private void pull(ListView list) {
		// One down at y=10, then eight moves every 50 px from y=60 to y=410 at times t+60 to
		// t+410, then up at t+500.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 410; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	private static void back(Activity a) {
		// A real press is a down followed by an up; the activity counts one press per pair.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void idle(long ms) {
		// idleFor moves Robolectric's clock forward and runs every task due within that time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void opens(Activity home, int button, Class<? extends Activity> screen) {
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The started screen must not finish itself straight after setup.
		assertFalse(start(screen, intent).isFinishing());
	}
}
