/*
 * Tests joining friends by a four-digit number, first on the invite screen and then on
 * Face2FaceActivity started on its own. Other users are phones that join the same restaurant and
 * number; the keypad is driven with strings where digits type, "c" clears and "d" removes the last
 * digit. The first test checks that a join which cannot reach the server shows no friends, that
 * the grid grows as phones join, the group's listener and member list, and that joining moves the
 * app to the group's table and menu. The second test checks the hint for a full number, and that
 * going back restores the app's own table registration and socket server.
 */
package com.px.fxj;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.px.fxj.activity.Face2FaceActivity;
import com.px.fxj.activity.PreelectionActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.SynergyActivity;
import com.px.fxj.common.Constants;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stubserver.Peek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 7: joining friends face to face with a four-digit number (Face2FaceFragment and Face2FaceActivity). */
public class Face2FaceTest extends TableTest {

	@Test
	public void sameNumberSeatsFriendsTogetherAndTheyShowAsTheyCome() throws Exception {
		final SynergyActivity invite = inviteFriends("3");
		final String me = PxCacheData.getUser(invite).getUserId();
		Phone first = phone();
		// The first friend waits on number 1234 before the app types it.
		first.join("3", "numberToken", "numberToken", "1234");

		GridView keypad = (GridView) invite.findViewById(R.id.virtual_input_panel);
		View panel = invite.findViewById(R.id.ip);
		// a join that cannot reach the server is no join
		System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
		press(keypad, "4321");
		// Lets the failed join request end and runs what it posted, so the missing friends grid is
		// its real outcome.
		answerQueued();
		assertNull(invite.findViewById(R.id.friends));
		System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
		press(keypad, "9c");
		assertEquals("", slots(panel));
		press(keypad, "129d");
		assertEquals("12", slots(panel));
		press(keypad, "34");
		// Two people: the first phone and the app.
		waitFor(() -> invite.findViewById(R.id.friends) != null
				&& ((GridView) invite.findViewById(R.id.friends)).getAdapter().getCount() == 2);
		final GridView friends = (GridView) invite.findViewById(R.id.friends);
		// The registration value is "s2c_3_" followed by the group, so removing the prefix leaves
		// the group id.
		final String group = PxCacheBase.getString(invite, "regist").substring("s2c_3_".length());
		// Exactly one listener in the group, the app's socket; waiting for it means the third
		// phone's join is heard.
		waitFor(() -> Peek.listening(server, "3", group) == 1);

		// a third friend types the same number: the socket tells (type 9) and the grid grows
		Phone third = phone();
		third.join("3", "numberToken", "numberToken", "1234");
		waitFor(() -> friends.getAdapter().getCount() == 3);
		// Members are listed in the order they joined.
		assertEquals(Arrays.asList(first.userId, me, third.userId), Peek.members(server, "3", group));

		invite.findViewById(R.id.join_fxj).performClick();
		assertEquals(group, PxCacheBase.getString(invite, "tableNumber"));
		assertTrue(invite.isFinishing());
		next(invite, RestaurantMenuActivity.class);
		waitFor(() -> ShopCart.getBeanUserByUserId(third.userId) != null && ShopCart.getBeanUserByUserId(me) != null);
		// The first to join the number is the owner.
		assertTrue(ShopCart.getBeanUserByUserId(first.userId).isUserOwner());
	}

	@Test
	public void theActivityShowsARefusalAndItsBackRestoresMyTable() throws Exception {
		PreelectionActivity choice = chooseAtRestaurant("3");
		final String me = PxCacheData.getUser(choice).getUserId();
		final String mine = PxCacheBase.getString(choice, "tableNumber");
		// Twenty phones on 5678, which the test expects to make that number full.
		for (int i = 0; i < 20; i++) {
			phone().join("3", "numberToken", "numberToken", "5678");
		}
		Phone friend = phone();
		friend.join("3", "numberToken", "numberToken", "1234");

		// my table's socket server, written otherwise than the number join answers it (127.0.0.1)
		PxCacheBase.putNoThreadString(choice, "wsServerIp", "127.1");
		final Face2FaceActivity f2f = Robolectric.buildActivity(Face2FaceActivity.class).setup().get();
		GridView keypad = (GridView) f2f.findViewById(R.id.virtual_input_panel);
		final TextView hint = (TextView) f2f.findViewById(R.id.pwd_error_hint);
		// a join that cannot reach the server is no join
		System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
		press(keypad, "4321");
		waitFor(() -> hint.isShown());
		assertNull(f2f.findViewById(R.id.friends));
		System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
		press(keypad, "c");
		press(keypad, "5678");
		waitFor(() -> hint.isShown());
		assertEquals("这个数字的饭局已经满员了,请换一个数字", hint.getText().toString());
		press(keypad, "d");
		// Removing a digit hides the refusal hint.
		assertFalse(hint.isShown());
		press(keypad, "c1234");
		// Waits until the socket is connected and registered to a group other than the app's own
		// table.
		waitFor(() -> socket != null && socket.get().isConnected()
				&& !PxCacheBase.getString(f2f, "regist").equals("s2c_3_" + mine));
		assertFalse(hint.isShown());

		f2f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back returns the registration and socket server to the app's own table.
		assertEquals("s2c_3_" + mine, PxCacheBase.getString(f2f, "regist"));
		assertEquals("127.1", PxCacheBase.getString(f2f, "wsServerIp"));
		waitFor(() -> socket != null && socket.get().isConnected() && ShopCart.getBeanUserByUserId(me) != null);
		// The cart is the own table's again, so the face-to-face friend is not in it.
		assertNull(ShopCart.getBeanUserByUserId(friend.userId));
	}
}
