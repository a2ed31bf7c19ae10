/*
 * Tests the cart shared by everyone at one table. It covers each place that adds or takes away a
 * dish (the dish list row, the dish card's selector, the cart popup and the in-restaurant search),
 * a friend's orders flowing into the cart, bar and badges, deleting a whole line, what a guest may
 * remove, and dish memos. ShopCart holds the table's cart and count() reads it. Another member,
 * from friend() or guestAtFriendsTable(), sends messages with send(); the tests read what it
 * received through heard(type) and count(type).
 */
package com.px.fxj;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.px.fxj.activity.InRestaurantSearchActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.utils.PxCacheData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SharedCartTest extends AtTableTest {

	/**
	 * Totals a dish across every member at the table: with one portion mine and one the owner's,
	 * count is 2. A dish absent from the cart gives 0 instead of a null dereference.
	 */
	static int count(String dishId) {
		BeanDishes d = ShopCart.get(dishId);
		return d == null ? 0 : d.getDishesNumber();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole decor view, so the bottom bar and popup are found as well as the content.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The row of the list showing the given position. */
	static View row(ListView list, int position) {
		// Only visible rows have child views, so the position is shifted by the first visible one.
		// For example, position 5 with first visible 3 is child 2; a position off screen gives
		// null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Static, so the gap is kept across every tap in the test class. It starts at 0, so the first
	 * tap never waits.
	 */
	private static long lastTap;

	/** Taps a count's + or - as a hand does: half a second after the last such tap at the earliest (sooner is a double tap). */
	static void tap(View button) throws InterruptedException {
		// Sleeps only for the rest of the half second: with the last tap at 1000 ms and now at
		// 1200, it sleeps 300 ms; with 2000 ms already passed, it sleeps 0.
		Thread.sleep(Math.max(0, lastTap + 500 - System.currentTimeMillis()));
		button.performClick();
		lastTap = System.currentTimeMillis();
	}

	@Test
	public void everyPlaceAddsAndTakesAwayForTheWholeTable() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final String me = PxCacheData.getUser(menu).getUserId();
		final Member f = friend();
		final ListView dishes = MenuTest.dishList(menu);
		// Rows exist only after layout, so the test waits for a child before touching row 0.
		waitFor(() -> dishes.getChildCount() > 0);

		// a dish list row
		row(dishes, 0).findViewById(R.id.add_list).performClick();
		// One add must show in both the cart and the friend's messages. The echo carries the dish
		// id, an increment of 1 and my user id.
		waitFor(() -> count("101") == 1 && f.heard(1) != null);
		JSONObject echo = f.heard(1);
		assertEquals("101", echo.getString("value"));
		assertEquals(1, echo.getInt("inc"));
		assertEquals(me, echo.getString("userId"));
		waitFor(() -> "1".equals(text(menu, R.id.dishes_number)));
		assertTrue(menu.findViewById(R.id.bottom_shopCar).isShown());
		// One portion of dish 101 costs 22.00. The first category badge and the dish row's own
		// count each show 1.
		assertEquals("¥22.00", text(menu, R.id.total_price));
		ListView types = (ListView) menu.findViewById(R.id.typeList);
		assertEquals("1", text(row(types, 0), R.id.number));
		assertEquals("1", text(row(dishes, 0), R.id.number_list));

		// the dish card's selector
		dishes.performItemClick(null, 1, 1);
		Dialog card = ShadowDialog.getLatestDialog();
		View selector = card.findViewById(R.id.selectorview);
		tap(selector.findViewById(R.id.add));
		selector.findViewById(R.id.add).performClick(); // a double tap adds one
		// The second click comes without the half-second gap, so the pair counts as a double tap.
		// The wait expects a single portion of 102, both in the cart and in the selector's count.
		waitFor(() -> count("102") == 1 && "1".equals(text(selector, R.id.count)));
		tap(selector.findViewById(R.id.sub));
		// Taking the last portion removes the dish, which count() reports as 0.
		waitFor(() -> count("102") == 0);
		card.findViewById(R.id.close_dialog).performClick();

		// the cart popup's rows
		menu.findViewById(R.id.cart).performClick();
		final ListView pop = (ListView) menu.findViewById(R.id.lv_shopping_car);
		waitFor(() -> pop.isShown() && pop.getChildCount() == 1);
		tap(pop.getChildAt(0).findViewById(R.id.selectorview_pop).findViewById(R.id.add));
		waitFor(() -> count("101") == 2);
		tap(pop.getChildAt(0).findViewById(R.id.selectorview_pop).findViewById(R.id.sub));
		waitFor(() -> count("101") == 1);
		menu.findViewById(R.id.cart).performClick();

		// the in-restaurant search's rows
		menu.findViewById(R.id.ib_search_menu).performClick();
		InRestaurantSearchActivity s = start(InRestaurantSearchActivity.class, started(menu, InRestaurantSearchActivity.class));
		InRestaurantSearchTest.search(s, "麻婆");
		ListView results = (ListView) s.findViewById(R.id.result_listview_inrestaurant);
		// The result row is built straight from the adapter at the first data position after the
		// headers, so it exists without layout. Its buttons still change the cart, as the waits
		// show.
		View found = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
		tap(found.findViewById(R.id.add));
		waitFor(() -> count("101") == 2);
		tap(found.findViewById(R.id.sub));
		waitFor(() -> count("101") == 1);
		s.finish();

		// the friend orders: the app's cart, bar and badges follow
		f.send(new JSONObject().put("type", 1).put("inc", 2).put("value", "103"));
		waitFor(() -> count("103") == 2 && "3".equals(text(menu, R.id.dishes_number)));
		assertEquals(2, ShopCart.getDishesByUserIdAndDishId(f.userId, "103"));
		// 22.00 for one 101 plus 2 × 36.00 for 103 gives 94.00. Dish 103 sits in the second
		// category, whose badge reads 2, and the bar counts 1 + 2 = 3 portions.
		assertEquals("¥94.00", text(menu, R.id.total_price));
		assertEquals("2", text(row(types, 1), R.id.number));

		// the dish list row takes my dish away again
		row(dishes, 0).findViewById(R.id.reduce_list).performClick();
		// The removal reaches the friend as inc -1, and the bar drops from 3 to 2.
		waitFor(() -> count("101") == 0 && f.heard(1).getInt("inc") == -1);
		waitFor(() -> "2".equals(text(menu, R.id.dishes_number)));
	}

	/** The cart popup's row of the named dish. */
	static SwipeMenuLayout cartRow(ListView pop, String name) {
		for (int i = 0; i < pop.getChildCount(); i++) {
			if (name.equals(text(pop.getChildAt(i), R.id.dishname_pop))) {
				return (SwipeMenuLayout) pop.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theCartPopupListsTheLinesAndTheOwnerDeletesAWholeLineForEveryone() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final Member f = friend();
		final View popView = menu.findViewById(R.id.popView);
		menu.findViewById(R.id.cart).performClick();
		// With the cart empty, the button shows only this toast and the popup stays hidden.
		assertEquals("呜呜...小荐的车车里没有东西!", ShadowToast.getTextOfLatestToast());
		assertFalse(popView.isShown());

		final ListView dishes = MenuTest.dishList(menu);
		waitFor(() -> dishes.getChildCount() > 0);
		row(dishes, 0).findViewById(R.id.add_list).performClick();
		f.send(new JSONObject().put("type", 1).put("inc", 3).put("value", "103"));
		// One portion of 101 is mine and three of 103 are the friend's, which makes two popup
		// lines.
		waitFor(() -> count("101") == 1 && count("103") == 3);

		final ListView pop = (ListView) menu.findViewById(R.id.lv_shopping_car);
		menu.findViewById(R.id.cart).performClick();
		waitFor(() -> popView.isShown() && pop.getChildCount() == 2);
		// Opening the popup also shows a cover behind it; a click on the cover hides both.
		assertTrue(menu.findViewById(R.id.cover).isShown());
		assertEquals("3", text(cartRow(pop, "宫保鸡丁"), R.id.count));
		menu.findViewById(R.id.cover).performClick();
		waitFor(() -> !popView.isShown());
		assertFalse(menu.findViewById(R.id.cover).isShown());

		menu.findViewById(R.id.cart).performClick();
		waitFor(() -> popView.isShown() && pop.getChildCount() == 2);
		// The row's first swipe-menu item is read and clicked directly, with no swipe needed.
		TextView deleteAll = (TextView) cartRow(pop, "宫保鸡丁").getMenuItemView(0);
		assertEquals("全部删除", deleteAll.getText().toString());
		deleteAll.performClick();
		// Clicking that item sends the friend one message with inc -3, removing every portion of
		// the line at once, even though all three came from the friend.
		waitFor(() -> count("103") == 0 && f.heard(1).getInt("inc") == -3);
		assertEquals("103", f.heard(1).getString("value"));
		// The popup loses the line, and the bar falls to the single portion of 101.
		waitFor(() -> pop.getChildCount() == 1 && "1".equals(text(menu, R.id.dishes_number)));
		assertEquals(null, cartRow(pop, "宫保鸡丁"));
		menu.findViewById(R.id.cart).performClick();
		waitFor(() -> !popView.isShown());
	}

	@Test
	public void aGuestTakesAwayOnlyWhatTheyOrdered() throws Exception {
		final Member owner = guestAtFriendsTable("1");
		// menu is an inherited field here, since no local of that name is declared.
		final String me = PxCacheData.getUser(menu).getUserId();
		assertFalse(ShopCart.getBeanUserByUserId(me).isUserOwner());
		owner.send(new JSONObject().put("type", 1).put("inc", 1).put("value", "101"));
		final ListView dishes = MenuTest.dishList(menu);
		waitFor(() -> count("101") == 1 && dishes != null && dishes.getChildCount() > 0);
		// the menu came from hotel/getDishesCategory and hotel/getDishesList (nothing cached on this way in)
		assertEquals(5, ((ListView) menu.findViewById(R.id.typeList)).getAdapter().getCount());
		assertEquals(9, dishes.getAdapter().getCount());
		String none = "亲,没有您点的菜了哦!";

		// Taking away a dish only the owner ordered is refused with a toast. The same holds below
		// for the card selector, whose count stays 1, for the popup row and for the search row.
		row(dishes, 0).findViewById(R.id.reduce_list).performClick();
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		// Toasts are reset between steps so that each assertion sees only its own step's toast.
		ShadowToast.reset();

		dishes.performItemClick(null, 0, 0);
		Dialog card = ShadowDialog.getLatestDialog();
		tap(card.findViewById(R.id.selectorview).findViewById(R.id.sub));
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(card.findViewById(R.id.selectorview), R.id.count));
		card.findViewById(R.id.close_dialog).performClick();
		ShadowToast.reset();

		final ListView pop = (ListView) menu.findViewById(R.id.lv_shopping_car);
		menu.findViewById(R.id.cart).performClick();
		waitFor(() -> pop.isShown() && pop.getChildCount() == 1);
		// A menu width of 0 means this guest's popup row offers no swipe menu, hence no
		// delete-all.
		assertEquals(0, cartRow(pop, "麻婆豆腐").getMenuWidth());
		tap(cartRow(pop, "麻婆豆腐").findViewById(R.id.sub));
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.cart).performClick();
		ShadowToast.reset();

		menu.findViewById(R.id.ib_search_menu).performClick();
		InRestaurantSearchActivity s = start(InRestaurantSearchActivity.class, started(menu, InRestaurantSearchActivity.class));
		InRestaurantSearchTest.search(s, "豆");
		ListView results = (ListView) s.findViewById(R.id.result_listview_inrestaurant);
		View owners = null, mine = null;
		// Builds every data row between the header and footer views from the adapter to find one
		// dish the owner ordered and one the guest will order.
		for (int i = results.getHeaderViewsCount(); i < results.getAdapter().getCount() - results.getFooterViewsCount(); i++) {
			View r = results.getAdapter().getView(i, null, results);
			if ("麻婆豆腐".equals(text(r, R.id.dishname_pop))) {
				owners = r;
			} else if ("干煸四季豆".equals(text(r, R.id.dishname_pop))) {
				mine = r;
			}
		}
		// Adding 107 as the guest makes that row's minus allowed, while the owner's row still
		// refuses.
		tap(mine.findViewById(R.id.add));
		waitFor(() -> count("107") == 1);
		tap(owners.findViewById(R.id.sub));
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(owners, R.id.count));
		tap(mine.findViewById(R.id.sub));
		waitFor(() -> count("107") == 0);
		assertEquals("0", text(mine, R.id.count));
		s.finish();

		// nothing else went out: the owner heard only their own portion and my +1 and -1
		assertEquals(1, count("101"));
		// The owner received three type 1 messages: the echo of its own 101, then my +1 and my -1
		// for 107.
		assertEquals(3, owner.count(1));
		assertEquals(-1, owner.heard(1).getInt("inc"));
		assertEquals(me, owner.heard(1).getString("userId"));

		// my own portion of the owner's dish: the server takes it from me, the last to order it
		row(dishes, 0).findViewById(R.id.add_list).performClick();
		// Dish 101 now totals 2, and exactly one portion is mine.
		waitFor(() -> count("101") == 2 && ShopCart.getDishesByUserIdAndDishId(me, "101") == 1);
		row(dishes, 0).findViewById(R.id.reduce_list).performClick();
		waitFor(() -> count("101") == 1 && owner.count(1) == 5);
		assertEquals(0, ShopCart.getDishesByUserIdAndDishId(me, "101"));
		assertEquals(1, ShopCart.getDishesByUserIdAndDishId(owner.userId, "101"));
	}

	@Test
	public void aMemoOnMyDishReachesTheTableAndAnEmptyOneIsNotSent() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final String me = PxCacheData.getUser(menu).getUserId();
		final Member f = friend();
		final ListView dishes = MenuTest.dishList(menu);
		waitFor(() -> dishes.getChildCount() > 0);
		row(dishes, 0).findViewById(R.id.add_list).performClick();
		waitFor(() -> count("101") == 1);

		dishes.performItemClick(null, 0, 0);
		Dialog card = ShadowDialog.getLatestDialog();
		// The label opens the editor, and the save button reads save while text is present.
		TextView label = (TextView) card.findViewById(R.id.save_edit_memo);
		EditText edit = (EditText) card.findViewById(R.id.edit_memo);
		TextView save = (TextView) card.findViewById(R.id.cancle_memo);
		assertTrue(card.findViewById(R.id.memo).isShown());
		assertEquals("添加备注", label.getText().toString());
		label.performClick();
		assertTrue(edit.isShown());
		edit.setText("少辣");
		assertEquals("保存", save.getText().toString());
		save.performClick();
		// A saved memo goes out as type 11 with my user id and a data object holding itemId and
		// memo. It is also stored under dish 101 in ShopCart.
		waitFor(() -> f.heard(11) != null && ShopCart.getMemo("101").size() == 1);
		assertEquals(me, f.heard(11).getString("userId"));
		assertEquals("101", f.heard(11).getJSONObject("data").getString("itemId"));
		assertEquals("少辣", f.heard(11).getJSONObject("data").getString("memo"));
		assertEquals("少辣", ShopCart.getMemo("101").get(0).getDishesMemo());
		assertEquals("少辣", label.getText().toString());
		assertFalse(edit.isShown());

		label.performClick();
		// Clearing the text turns the button into cancel, and pressing it restores the placeholder
		// label. After one more add the friend has two type 1 messages but still only one type 11,
		// so the empty memo was never sent.
		card.findViewById(R.id.delete_memo).performClick();
		assertEquals("取消", save.getText().toString());
		save.performClick();
		assertEquals("添加备注", label.getText().toString());
		tap(card.findViewById(R.id.selectorview).findViewById(R.id.add));
		waitFor(() -> count("101") == 2 && f.count(1) == 2);
		assertEquals(1, f.count(11));
	}
}
