/*
 * Tests the restaurant menu screen after sitting at a virtual table: the category list and the
 * dish list steering each other, the header buttons and the two-press back, the table invite with
 * its one-time hint, the loading cover after an early dismissal, and collecting dishes, which
 * needs a login. The static helpers read the dish list and find which category row is painted
 * white. The menu loads its content asynchronously, so each test polls with waitFor before it
 * asserts.
 */
package com.px.fxj;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.activity.LoginActivity;
import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.bean.BeanDishes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AtTableTest {

	/**
	 * Can return null before the list is inflated, so the waits test for null before they count
	 * children.
	 */
	static ListView dishList(RestaurantMenuActivity menu) {
		return (ListView) menu.findViewById(R.id.dishList);
	}

	/**
	 * Reads the category of the dish at the first visible position. The cast assumes every adapter
	 * item is a BeanDishes.
	 */
	static String firstShownCategory(ListView dishes) {
		return ((BeanDishes) dishes.getAdapter().getItem(dishes.getFirstVisiblePosition())).getDishesType()
				.getDishesTypeName();
	}

	/** The category row drawn as chosen (white), or null. */
	static String markedCategory(ListView types) {
		// Only attached children are scanned, so a chosen row scrolled out of view gives null. The
		// cast assumes each name's background is a plain ColorDrawable.
		for (int i = 0; i < types.getChildCount(); i++) {
			TextView name = (TextView) types.getChildAt(i).findViewById(R.id.dish_name);
			if (((ColorDrawable) name.getBackground()).getColor() == Color.WHITE) {
				return name.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void categoriesScrollTheDishListAndFollowIt() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final ListView types = (ListView) menu.findViewById(R.id.typeList);
		waitFor(() -> dishList(menu) != null && dishList(menu).getChildCount() > 0);
		final ListView dishes = dishList(menu);
		// Restaurant "1" has 5 categories and 9 dishes in this data. These are adapter counts, not
		// visible rows.
		assertEquals(5, types.getAdapter().getCount());
		assertEquals(9, dishes.getAdapter().getCount());

		// Clicking the category at position 2 should scroll the dishes so that "凉菜" comes first
		// and also paint that category row white.
		types.performItemClick(types.getChildAt(2), 2, 2);
		waitFor(() -> "凉菜".equals(firstShownCategory(dishes)));
		assertEquals("凉菜", markedCategory(types));

		// The reverse direction: scrolling the dishes to position 1 moves the white mark to "热菜"
		// without any category click.
		dishes.setSelection(1);
		waitFor(() -> "热菜".equals(markedCategory(types)));
		assertEquals("热菜", firstShownCategory(dishes));
	}

	@Test
	public void headButtonsGoToMeHomeAndBackOnTheSecondPress() throws Exception {
		RestaurantMenuActivity menu = sitAtVirtualTable("1");
		// The second header image opens MeFragment.
		menu.findViewById(R.id.right_imageview2).performClick();
		started(menu, MeFragment.class);

		// The first back press only shows a toast; the second finishes the menu.
		menu.onBackPressed();
		assertEquals("再按一次返回键退出菜单", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());

		// A fresh menu is needed because the previous one is finishing.
		menu = sitAtVirtualTable("1");
		menu.findViewById(R.id.right_imageview).performClick();
		started(menu, MainActivity2.class);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void inviteShowsTheTableCodeAndTheHintOnlyOnce() throws Exception {
		RestaurantMenuActivity menu = sitAtVirtualTable("1");
		// The invite dialog opens on its own when the user sits down.
		Dialog invite = ShadowDialog.getLatestDialog();
		assertTrue(invite.isShowing());
		assertEquals("扫描二维码,拼桌点菜", ((TextView) invite.findViewById(R.id.synergy_scan_des)).getText().toString());
		invite.findViewById(R.id.synergy_fork).performClick();
		assertFalse(invite.isShowing());
		// The first_in hint appears once the first invite is closed, and tapping it hides it.
		View hint = menu.findViewById(R.id.first_in);
		assertTrue(hint.isShown());
		hint.performClick();
		assertFalse(hint.isShown());

		// Reopening the invite from visit_friend and closing it again must not bring the hint
		// back.
		menu.findViewById(R.id.visit_friend).performClick();
		assertTrue(invite.isShowing());
		invite.findViewById(R.id.synergy_fork).performClick();
		assertFalse(hint.isShown());
	}

	/** The invite closed before the dishes come (from the server, then from the cache): the menu lifts its cover. */
	@Test
	public void closingTheInviteAtOnceLeavesTheMenuRunning() throws Exception {
		// Two passes run the same check through two openMenu calls.
		for (int visit = 0; visit < 2; visit++) {
			final RestaurantMenuActivity menu = openMenu("1");
			ShadowDialog.getLatestDialog().findViewById(R.id.synergy_fork).performClick();
			// Right after the dialog closes, the cover is still up, because the dishes have not
			// yet arrived.
			assertTrue(covered(menu));
			waitFor(() -> !covered(menu));
			assertFalse(menu.isFinishing());
		}
	}

	@Test
	public void collectingADishFromTheListNeedsALogin() throws Exception {
		// While logged out, the heart starts LoginActivity and collects nothing.
		final RestaurantMenuActivity out = sitAtVirtualTable("1");
		waitFor(() -> dishList(out) != null && dishList(out).getChildCount() > 0);
		dishList(out).getChildAt(0).findViewById(R.id.iv_collection).performClick();
		started(out, LoginActivity.class);

		logIn("13800000001");
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		// The friend joins after the user sits down, so it hears the table's type 7 collection
		// message.
		final Member f = friend();
		waitFor(() -> dishList(menu) != null && dishList(menu).getChildCount() > 0);
		ImageView star = (ImageView) dishList(menu).getChildAt(0).findViewById(R.id.iv_collection);
		star.performClick();
		// The test waits for both the toast and the friend's type 7 message. Status 3 and the dish
		// name are then read from that message.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && f.heard(7) != null);
		assertEquals(3, f.heard(7).getInt("status"));
		assertEquals("麻婆豆腐", f.heard(7).getString("name"));
		// The drawable is identified by the resource it was created from.
		assertEquals(R.drawable.collection_true, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.collection_false, shadowOf(star.getDrawable()).getCreatedFromResId());

		// two hearts tapped before the first answer: each answer turns its own dish
		ImageView next = (ImageView) dishList(menu).getAdapter().getView(1, null, dishList(menu)).findViewById(R.id.iv_collection);
		// next comes from adapter.getView outside the attached list. Counting toasts lets the test
		// wait for both answers, whichever arrives first.
		final int toasts = ShadowToast.shownToastCount();
		star.performClick();
		next.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(R.drawable.collection_true, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.collection_true, shadowOf(next.getDrawable()).getCreatedFromResId());
		// The second dish's bean is marked as collected, so its answer updated the model as well
		// as the heart.
		assertTrue(((BeanDishes) dishList(menu).getAdapter().getItem(1)).isDishesIsCollection());
	}
}
