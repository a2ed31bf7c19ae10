/*
 * Tests the invite screen that inviteFriends opens. Three radio tabs pick the pages of an
 * XViewPager, and swiping must not move it. The number pad joins another table over the socket,
 * and back stops that socket. The QR code tab and the share tab both carry the user's own table
 * code, built with tableCode. The socket's registration and its send address are read back from
 * the PxCacheBase keys regist and address.
 */
package com.px.fxj;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.SynergyActivity;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.SynergyDialog;
import com.px.fxj.view.XViewPager;
import com.umeng.socialize.WeChatStandIn;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 6, 8 and 9: the invite screen (SynergyActivity) with its tabs face to face, QR code and share. */
public class SynergyTest extends TableTest {

	private static void swipe(XViewPager pager) {
		// Drags left from x=300: seven moves from x=280 down to x=40 in steps of 40, then an up at
		// x=0 at t+400.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int x = 280; x > 0; x -= 40) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 0, 100, 0));
	}

	@Test
	public void tabsTurnThePagesAndSwipingDoesNot() throws Exception {
		SynergyActivity invite = inviteFriends("3");
		assertEquals("钟水饺(宽窄巷子店)", ((TextView) invite.findViewById(R.id.head_container).findViewById(R.id.title)).getText().toString());
		XViewPager pager = (XViewPager) invite.findViewById(R.id.fragment_container);
		invite.findViewById(R.id.qbar_rb).performClick();
		assertEquals(1, pager.getCurrentItem());
		invite.findViewById(R.id.share_rb).performClick();
		assertEquals(2, pager.getCurrentItem());
		invite.findViewById(R.id.face2face_rb).performClick();
		assertEquals(0, pager.getCurrentItem());
		// A full-width swipe leaves the pager on page 0; only the tabs turn it.
		swipe(pager);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void orderAloneAfterJoiningByNumberGoesBackToMyOwnTable() throws Exception {
		SynergyActivity invite = inviteFriends("3");
		// The user's own table number, read before joining elsewhere, so the test can later check
		// the return to it.
		final String mine = PxCacheBase.getString(invite, "tableNumber");
		final String me = PxCacheData.getUser(invite).getUserId();
		Phone friend = phone();
		// The friend opens a table that number 1234 reaches. Typing those digits moves the
		// socket's registration away from s2c_3_<mine>, and the wait covers both the connection
		// and that change.
		friend.join("3", "numberToken", "numberToken", "1234");
		press((GridView) invite.findViewById(R.id.virtual_input_panel), "1234");
		waitFor(() -> socket != null && socket.get().isConnected()
				&& !PxCacheBase.getString(invite, "regist").equals("s2c_3_" + mine));

		// The order-alone button registers the socket back on the user's own table (s2c_ to
		// listen, c2s_ to send) and opens the menu. There the user is in the cart and the friend
		// is not.
		invite.findViewById(R.id.self_tv).performClick();
		assertTrue(invite.isFinishing());
		assertEquals("s2c_3_" + mine, PxCacheBase.getString(invite, "regist"));
		assertEquals("c2s_3_" + mine, PxCacheBase.getString(invite, "address"));
		next(invite, RestaurantMenuActivity.class);
		waitFor(() -> ShopCart.getBeanUserByUserId(me) != null);
		assertNull(ShopCart.getBeanUserByUserId(friend.userId));
	}

	@Test
	public void backStopsTheSocket() throws Exception {
		SynergyActivity invite = inviteFriends("3");
		// Typing a number starts the socket. Back must stop it, and runServices lets the service
		// finish stopping so socket ends up null.
		press((GridView) invite.findViewById(R.id.virtual_input_panel), "5555");
		waitFor(() -> socket != null && socket.get().isConnected());
		invite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runServices();
		assertNull(socket);
	}

	/** Job 8: the table's QR code, on the invite screen and in the menu's dialog. */
	@Test
	public void qrCodeShowsMyTableAndItsButtonOpensTheMenu() throws Exception {
		SynergyActivity invite = inviteFriends("3");
		// The QR page, the menu's SynergyDialog and the share all encode this same code for the
		// user's own table.
		String code = tableCode("3", PxCacheBase.getString(invite, "tableNumber"), true);
		invite.findViewById(R.id.qbar_rb).performClick();
		assertEquals(code, qrText((ImageView) invite.findViewById(R.id.qbar_iv)));
		invite.findViewById(R.id.join_fxj_btn).performClick();
		assertTrue(invite.isFinishing());
		next(invite, RestaurantMenuActivity.class);
		SynergyDialog dialog = null;
		// Keeps the last SynergyDialog still showing among all dialogs shown so far.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof SynergyDialog && d.isShowing()) {
				dialog = (SynergyDialog) d;
			}
		}
		assertEquals(code, qrText((ImageView) dialog.findViewById(R.id.synergy_qbar)));
	}

	/** Job 9: an invitation to my table through the share stand-in. */
	@Test
	public void shareSendsAnInvitationToMyTable() throws Exception {
		SynergyActivity invite = inviteFriends("3");
		String code = tableCode("3", PxCacheBase.getString(invite, "tableNumber"), true);
		invite.findViewById(R.id.share_rb).performClick();
		GridView targets = (GridView) invite.findViewById(R.id.grid_view_share);
		targets.performItemClick(null, 0, 0);
		assertEquals(SHARE_MEDIA.WEIXIN, WeChatStandIn.getLastSharePlatform());
		assertEquals(code, ((BaseShareContent) WeChatStandIn.getLastShareMedia()).getTargetUrl());
		assertEquals(code, ((TextView) invite.findViewById(R.id.share_link)).getText().toString());
	}
}
