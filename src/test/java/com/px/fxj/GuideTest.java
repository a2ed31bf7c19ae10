/*
 * Drives the table-joining and waiting screens under Robolectric against a stub server, checking
 * both what the screens show and what the server records, which Peek reads back. Replies arrive
 * asynchronously, so each test polls with waitFor before it asserts. A view is only checked after
 * the wait that makes its state valid. pick operates the wheel popup that several buttons open,
 * and waitLoaded holds a test until the loading dialog has closed so that a picker is used only
 * after the data is in. ShopCart, the PxCacheData and PxCacheBase caches and the server's table
 * records carry state from one step of a test to the next.
 */
package com.px.fxj;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.px.fxj.activity.GuideActivity;
import com.px.fxj.activity.RemindActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.response.PxTableStatusResponse;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import stubserver.Peek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: joining the scanned table (GuideActivity) and waiting for the others (RemindActivity). */
public class GuideTest extends TableTest {

	/** Picks the entry at index in the wheel popup now showing and confirms it. */
	private void pick(int index) {
		// Takes the application's most recently shown popup, so pick must come right after the
		// click that opens a picker, or the assert below meets an older popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View v = pop.getContentView();
		WheelView wheel = (WheelView) v.findViewById(R.id.page);
		// Some pickers have no view with id page; for those only the OK button is pressed, keeping
		// whatever entry is current.
		if (wheel != null) {
			wheel.setCurrentItem(index);
		}
		v.findViewById(R.id.wheel_btn_ok).performClick();
	}

	private void waitLoaded() throws Exception {
		// Polls until the latest dialog is no longer showing, so a dialog must already have been
		// shown when this is called.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void friendScanningMyTableSitsThereAndWaitsInRemind() throws Exception {
		Phone owner = phone();
		final String table = owner.newTable("3");
		GuideActivity guide = scanToGuide(tableCode("3", table, true));
		waitStarted(guide);
		String me = PxCacheData.getUser(guide).getUserId();
		// The scanner is listed second, after the table's owner, in the order the server keeps its
		// members.
		assertEquals(Arrays.asList(owner.userId, me), Peek.members(server, "3", table));

		final RemindActivity remind = next(guide, RemindActivity.class);
		assertEquals(table, ((TextView) remind.findViewById(R.id.tb_num)).getText().toString());
		// contains checks only that the count appears somewhere in the label, not its exact
		// wording.
		assertTrue(((TextView) remind.findViewById(R.id.tb_person_num)).getText().toString().contains("2"));
		final GridView who = (GridView) remind.findViewById(R.id.gridView_remind);
		assertEquals(2, who.getAdapter().getCount());
		// a third friend sits down; the table's socket syncs and the screen refreshes ("refreshMenu")
		phone().join("3", "virTable", "virTableId", table);
		// The socket service is started after the third join; the grid is then polled until it
		// grows from 2 to 3 entries.
		WebSocketService.startWebSocketService(remind);
		waitFor(() -> who.getAdapter().getCount() == 3);
		assertTrue(((TextView) remind.findViewById(R.id.tb_person_num)).getText().toString().contains("3"));

		// "order together": the menu, its socket on the table's host
		remind.findViewById(R.id.orderTogeter).performClick();
		assertTrue(remind.isFinishing());
		next(remind, RestaurantMenuActivity.class);
		// Three conditions at once: the menu's socket exists, it is connected, and the cart has
		// received the owner as a user. Only then is the owner flag below meaningful.
		waitFor(() -> socket != null && socket.get().isConnected() && ShopCart.getBeanUserByUserId(owner.userId) != null);
		assertTrue(ShopCart.getBeanUserByUserId(owner.userId).isUserOwner());

		// "change table" from the same screen: back to the table screen, which gives me a table of my own
		RemindActivity again = Robolectric.buildActivity(RemindActivity.class).setup().get();
		again.findViewById(R.id.changeTable).performClick();
		GuideActivity change = next(again, GuideActivity.class);
		final View go = change.findViewById(R.id.btn_gotoorderdish);
		waitFor(() -> shown(go));
		// The table number cached under tableNumber after the change must differ from the joined
		// table, and the server must list this user as its owner.
		String mine = PxCacheBase.getString(change, "tableNumber");
		assertNotEquals(table, mine);
		assertEquals(me, Peek.owner(server, "3", mine));
		// Neither the party-size row nor the table picker is shown on this table, unlike a newly
		// scanned real table in the owner test.
		assertFalse(shown(change.findViewById(R.id.rl_select_number)));
		assertFalse(shown(change.findViewById(R.id.selete_table)));
	}

	@Test
	public void theWaitingScreenFromAStatusWithoutOrdersStillFollowsTheTable() throws Exception {
		// A status reply whose join state has an empty ret object, so the grid starts with no one
		// in it.
		PxTableStatusResponse.setStatusResponse(new Gson().fromJson("{\"join\":{\"state\":{\"ret\":{}}}}", PxTableStatusResponse.class));
		RemindActivity remind = start(RemindActivity.class);
		final GridView who = (GridView) remind.findViewById(R.id.gridView_remind);
		assertEquals(0, who.getAdapter().getCount());
		BeanUser friend = new BeanUser();
		friend.setUserId("7");
		// Adding a user to ShopCart and notifying refreshes the waiting grid, so the screen
		// follows the cart and not only the first status.
		ShopCart.addUser(friend);
		ShopCart.notifyDataSetChanged();
		waitFor(() -> who.getAdapter().getCount() == 1);
	}

	@Test
	public void ownerOfANewRealTableSetsThePartyThenComesBackStraightToTheMenu() throws Exception {
		// The third argument is false for the real tables of these tests and true for the virtual
		// table in the first test.
		String code = tableCode("1", "B1", false);
		GuideActivity guide = scanToGuide(code);
		waitLoaded();
		guide.findViewById(R.id.selete_table).performClick();
		pick(3);
		final View go = guide.findViewById(R.id.btn_gotoorderdish);
		waitFor(() -> shown(go));
		assertFalse(covered(guide));
		String table = PxCacheBase.getString(guide, "tableNumber");
		assertTrue(shown(guide.findViewById(R.id.rl_select_number)));
		assertTrue(shown(guide.findViewById(R.id.selete_table)));

		guide.findViewById(R.id.go_right).performClick();
		guide.findViewById(R.id.go_right).performClick();
		guide.findViewById(R.id.go_left).performClick();
		TimeZone zone = TimeZone.getDefault();
		// Tokyo is the default zone only while the date picker opens, so the picker and the
		// Calendar on the next line share that zone. The finally block restores the original zone
		// even if the click throws.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		Calendar tomorrow = Calendar.getInstance();
		try {
			guide.findViewById(R.id.selete_date).performClick();
		} finally {
			TimeZone.setDefault(zone);
		}
		pick(1);
		guide.findViewById(R.id.selete_consume).performClick();
		// Entry 29 of the consumption wheel is labelled 无上限 (no upper limit), and the server then
		// stores 0 as the spending amount.
		pick(29);
		assertEquals("无上限", ((TextView) guide.findViewById(R.id.selete_consume)).getText().toString());
		go.performClick();
		waitStarted(guide);
		next(guide, RestaurantMenuActivity.class);
		// By the asserts that follow, Peek.party gives the party size, the start time in
		// milliseconds and the spending amount, in that order.
		Object[] party = Peek.party(server, "1", table);
		assertEquals(4, party[0]);
		// tomorrow at 1:01 on the phone's clock (each wheel of the picker starts at its second entry)
		tomorrow.add(Calendar.DATE, 1);
		// Keeps tomorrow's date and sets the time to 01:01:00. Milliseconds are zeroed separately
		// because this set call leaves them as they were.
		tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 1, 1, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		assertEquals(tomorrow.getTimeInMillis(), party[1]);
		assertEquals(0f, party[2]);

		// the owner scans the same table again: no setup this time
		GuideActivity back = scanToGuide(code);
		waitLoaded();
		back.findViewById(R.id.selete_table).performClick();
		pick(3);
		waitStarted(back);
		next(back, RestaurantMenuActivity.class);
		// The server still lists a single member, so the owner's second scan does not add them
		// twice.
		assertEquals(Collections.singletonList(PxCacheData.getUser(back).getUserId()), Peek.members(server, "1", table));
	}

	@Test
	public void aFullTableRefusesTheJoin() throws Exception {
		// Twenty other phones join A1 before this scan. The join is then refused, and the guide
		// closes with a toast instead of starting another screen.
		for (int i = 0; i < 20; i++) {
			phone().join("1", "realTable", "realTableId", "A1");
		}
		GuideActivity guide = scanToGuide(tableCode("1", "A1", false));
		waitLoaded();
		guide.findViewById(R.id.selete_table).performClick();
		pick(0);
		waitFor(() -> guide.isFinishing());
		assertEquals("亲,您的网络不稳定哦!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void leavingBeforeTheTablesAnswerIsQuiet() throws Exception {
		// Requests are held while the activity runs through its whole lifecycle, then released and
		// answered. With no asserts, the test passes as long as the late reply to a destroyed
		// screen throws nothing.
		CountDownLatch held = holdRequests();
		Robolectric.buildActivity(GuideActivity.class).setup().pause().stop().destroy();
		held.countDown();
		answerQueued();
	}

	@Test
	public void noTablesToPickAtAnUnknownRestaurant() throws Exception {
		// Restaurant 99 is not on the stub server, so both first loads fail, each with its own
		// toast.
		GuideActivity guide = scanToGuide(tableCode("99", "A1", false));
		// both first loads answered: the restaurant's and the tables'
		waitFor(() -> ShadowToast.showedToast("餐厅不存在") && ShadowToast.showedToast("亲,您的网络不给力哦!"));
		// The toast count and the latest popup are noted before the click, so the asserts can tell
		// that a new toast appeared and no new popup opened.
		int toasts = ShadowToast.shownToastCount();
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// the table button asks again instead of opening an empty picker
		guide.findViewById(R.id.selete_table).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("亲,您的网络不给力哦!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(guide.isFinishing());
	}
}
