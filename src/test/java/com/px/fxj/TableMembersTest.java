/*
 * Tests the menu screen at a shared table: chat bubbles, the members strip, join notices, kicking,
 * and the ready notice that checkmenu sends. Friends are Member objects: send posts a socket
 * message as them, and heard(type) and count(type) read back what reached them. Type 1 adds a
 * dish, type 6 kicks, and type 7 is a barrage. The barrage's status picks the notice: 1 ready, 2
 * hurry, 3 like, 4 dish +1, 5 dish -1, 9 chat. Shown notices are caught by bubbles, which reads
 * each TanMuView as it is added, because the view floats away as soon as the clock runs.
 */
package com.px.fxj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.PersonHeadDetailActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.HorizontalListView;
import com.px.fxj.view.TanMuView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Peek;

import static com.px.fxj.SharedCartTest.count;
import static com.px.fxj.SharedCartTest.row;
import static com.px.fxj.SharedCartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, the members strip, kicking and "I'm done" at the table. */
public class TableMembersTest extends AtTableTest {

	/**
	 * Records the message of every floating bubble (TanMuView) the activity shows from now on (they float
	 * away as soon as the clock runs).
	 */
	static List<String> bubbles(Activity a) {
		// Copy-on-write, so a waitFor condition can iterate the list while bubbles are still being
		// added. The message is read when the view is added, because it is removed soon after.
		final List<String> seen = new CopyOnWriteArrayList<>();
		((ViewGroup) a.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof TanMuView) {
					seen.add(text(child, R.id.tan_mu_message));
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		return seen;
	}

	static HorizontalListView strip(RestaurantMenuActivity menu) {
		return (HorizontalListView) menu.findViewById(R.id.head_pictures);
	}

	/** The strip's position of the member, or -1. */
	static int position(HorizontalListView strip, String userId) {
		// Linear scan over the adapter's items; -1 when the member is not at the table.
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			if (userId.equals(((BeanUser) strip.getAdapter().getItem(i)).getUserId())) {
				return i;
			}
		}
		return -1;
	}

	static View avatar(HorizontalListView strip, String userId) {
		// For -1, getChildAt returns null.
		return strip.getChildAt(position(strip, userId));
	}

	static String name(String userId) {
		// Names come from the cart, so the member must already be in it.
		return ShopCart.getBeanUserByUserId(userId).getUserName();
	}

	/** A barrage (type 7) of the member with the given status and dish name. */
	static JSONObject barrage(int status, String name) throws Exception {
		// Chat, status 9, also needs a value, which callers add.
		return new JSONObject().put("type", 7).put("status", status).put("name", name).put("message", "");
	}

	@Test
	public void chatFloatsEveryonesWordsAndAnEmptyMessageIsNotSent() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final String me = PxCacheData.getUser(menu).getUserId();
		final Member f = friend();
		final List<String> said = bubbles(menu);
		EditText input = (EditText) menu.findViewById(R.id.input);
		View send = menu.findViewById(R.id.send);

		menu.findViewById(R.id.sms).performClick();
		assertTrue(input.isShown());
		assertFalse(menu.findViewById(R.id.promot_ll).isShown());
		// The 16-character input is cut to 13, so the counter reads 13/13. Three characters read
		// 3/13, and the button says 发送 while there is text.
		input.setText("今天吃什么好呢今天吃什么好呢今天");
		assertEquals(13, input.getText().length());
		assertEquals("13/13", text(menu, R.id.textNumber));
		input.setText("好饿啊");
		assertEquals("3/13", text(menu, R.id.textNumber));
		assertEquals("发送", text(menu, R.id.send));
		send.performClick();
		assertFalse(input.isShown());
		assertTrue(menu.findViewById(R.id.promot_ll).isShown());
		// The user's own chat goes out as status 9, with the text in name and the sender in
		// userId, and floats as "<name>说:好饿啊".
		waitFor(() -> f.heard(7) != null && said.contains(name(me) + "说:好饿啊"));
		assertEquals(9, f.heard(7).getInt("status"));
		assertEquals("好饿啊", f.heard(7).getString("name"));
		assertEquals(me, f.heard(7).getString("userId"));

		f.send(barrage(9, "快点上菜").put("value", ""));
		waitFor(() -> said.contains(name(f.userId) + "说:快点上菜"));

		menu.findViewById(R.id.sms).performClick();
		// Whitespace-only input counts as empty: the button turns to 取消 and only closes the input.
		// So the friend's count of type 7 reaches 3 only with the later "再来".
		input.setText("   ");
		assertEquals("取消", text(menu, R.id.send));
		send.performClick();
		assertFalse(input.isShown());
		menu.findViewById(R.id.sms).performClick();
		input.setText("再来");
		send.performClick();
		waitFor(() -> f.count(7) == 3);
		assertEquals("再来", f.heard(7).getString("name"));
	}

	@Test
	public void theStripShowsWhoSitsThereWhoIsDoneAndWhatTheyDo() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final String me = PxCacheData.getUser(menu).getUserId();
		final HorizontalListView strip = strip(menu);
		// Before any friend joins, only the user is in the strip.
		assertEquals(1, strip.getAdapter().getCount());
		final Member f = friend();
		final String friend = name(f.userId);
		final List<String> said = bubbles(menu);
		// Both counts are awaited, because avatar reads laid-out children and not adapter items.
		waitFor(() -> strip.getAdapter().getCount() == 2 && strip.getChildCount() == 2);
		assertEquals("共2人点餐", text(menu, R.id.promot));
		assertEquals(name(me) + "(我)", text(avatar(strip, me), R.id.name_text));
		// The huangguan view shows on the user's avatar, the table's owner at a virtual table.
		assertTrue(avatar(strip, me).findViewById(R.id.huangguan).isShown());
		assertEquals(friend, text(avatar(strip, f.userId), R.id.name_text));
		waitFor(() -> (friend + "加入了本次饭局").equals(text(menu, R.id.newUserJoin)));

		// the friend is done, orders, likes and hurries
		f.send(barrage(1, ""));
		// Status 1 marks ready_go only on the sender's avatar.
		waitFor(() -> avatar(strip, f.userId).findViewById(R.id.ready_go).isShown()
				&& said.contains(friend + ": 点好了!"));
		assertFalse(avatar(strip, me).findViewById(R.id.ready_go).isShown());
		// The type 1 message adds dish 103 for the friend, so their avatar counts 1. The status 4
		// barrage shows "<name>  宫保鸡丁+1" in the message bar.
		f.send(new JSONObject().put("type", 1).put("inc", 1).put("value", "103"));
		f.send(barrage(4, "宫保鸡丁"));
		waitFor(() -> (friend + "  宫保鸡丁+1").equals(text(menu, R.id.message))
				&& "1".equals(text(avatar(strip, f.userId), R.id.selectnumber)));
		f.send(barrage(3, "宫保鸡丁"));
		f.send(barrage(2, ""));
		waitFor(() -> said.containsAll(Arrays.asList(friend + ": 我喜欢 宫保鸡丁", friend + ": 快点下单啦,饿死了!")));

		// the friend's avatar opens what they ordered, where their notices float too
		strip.performItemClick(avatar(strip, f.userId), position(strip, f.userId), 0);
		Intent detail = started(menu, PersonHeadDetailActivity.class);
		assertEquals(f.userId, detail.getStringExtra("userId"));
		final PersonHeadDetailActivity person = start(PersonHeadDetailActivity.class, detail);
		final List<String> there = bubbles(person);
		assertEquals(friend, text(person, R.id.name_user));
		ListView list = (ListView) person.findViewById(R.id.listView);
		// The detail screen lists only that friend's dishes, and bubbles float there too: status 5
		// shows the -1 notice.
		assertEquals(Collections.singletonList("宫保鸡丁"), InRestaurantSearchTest.names(list, R.id.dishname_pop));
		f.send(barrage(5, "宫保鸡丁"));
		waitFor(() -> there.contains(friend + "  宫保鸡丁-1"));
	}

	@Test
	public void membersSortMeFirstThenTheOwnerThenByJoinTime() {
		// setUserOwner returns the bean, so it can be chained. Join-time order alone would give
		// early, owner, me; the cached user goes first and the owner second, which gives me,
		// owner, early.
		BeanUser me = new BeanUser(), owner = new BeanUser().setUserOwner(true), early = new BeanUser();
		me.setUserId("me");
		me.setJoinTime(3000);
		owner.setUserId("owner");
		owner.setJoinTime(2000);
		early.setUserId("early");
		early.setJoinTime(1000);
		PxCacheData.cacheUser(RuntimeEnvironment.getApplication(), me);
		List<BeanUser> users = Arrays.asList(me, owner, early);
		Collections.sort(users);
		assertEquals(Arrays.asList(me, owner, early), users);
	}

	@Test
	public void joinNoticesShowOneAfterAnother() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final List<String> notices = new CopyOnWriteArrayList<>();
		((TextView) menu.findViewById(R.id.newUserJoin)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				notices.add(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The two friends join one after the other, in the order the expression evaluates.
		String first = name(friend().userId), second = name(friend().userId);
		// The wait also needs the promot view shown again after the notices.
		waitFor(() -> notices.size() >= 2 && menu.findViewById(R.id.promot).isShown());
		assertEquals(Arrays.asList(first + "加入了本次饭局", second + "加入了本次饭局"), notices);
	}

	@Test
	public void theOwnerKicksAFriendAndTheOthersSeeThemGo() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final String me = PxCacheData.getUser(menu).getUserId();
		final Member f = friend();
		final HorizontalListView strip = strip(menu);
		waitFor(() -> strip.getChildCount() == 2);
		int at = position(strip, f.userId);
		View avatar = avatar(strip, f.userId);
		// Calls the long-click listener directly. It shows the 踢人 toast and the delete badge, and
		// the next plain click then kicks instead of opening the detail screen.
		strip.getOnItemLongClickListener().onItemLongClick(strip, avatar, at, 0);
		assertEquals("踢人", ShadowToast.getTextOfLatestToast());
		assertTrue(avatar.findViewById(R.id.delete_restaurantMenuActivity).isShown());
		strip.performItemClick(avatar, at, 0);
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
		// The kicked friend hears type 6 with their own id, the strip and the cart drop them, and
		// the server's member list keeps only the user.
		waitFor(() -> f.heard(6) != null && strip.getAdapter().getCount() == 1 && ShopCart.getBeanUserByUserId(f.userId) == null);
		assertEquals(f.userId, f.heard(6).getString("userId"));
		assertEquals(Collections.singletonList(me), Peek.members(server, f.hotel, f.table));
	}

	@Test
	public void aKickedGuestIsToldAndGoesHome() throws Exception {
		Member owner = guestAtFriendsTable("1");
		String me = PxCacheData.getUser(menu).getUserId();
		// Here the user is a guest, and the owner's phone publishes the kick with the user's id.
		owner.phone.publish(owner.hotel, owner.table, new JSONObject().put("type", 6).put("userId", me));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您,被踢了", shadowOf(told).getMessage().toString());
		// The dialog cannot be dismissed; only its button leads on, to the home screen, and it
		// finishes the menu.
		assertFalse(shadowOf(told).isCancelable());
		told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		started(menu, MainActivity2.class);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void sayingImDoneTellsTheTableAndOpensTheOrderReview() throws Exception {
		final RestaurantMenuActivity menu = sitAtVirtualTable("1");
		final String me = PxCacheData.getUser(menu).getUserId();
		final Member f = friend();
		final List<String> said = bubbles(menu);
		final ListView dishes = MenuTest.dishList(menu);
		waitFor(() -> dishes.getChildCount() > 0);
		// The first row's add button adds dish 101, and the checkmenu button appears only once the
		// cart has a dish.
		row(dishes, 0).findViewById(R.id.add_list).performClick();
		waitFor(() -> count("101") == 1 && menu.findViewById(R.id.checkmenu).isShown());

		// Opening the review also tells the table the user is ready: status 1 with the user's id.
		// The user's avatar gets ready_go and the friend's does not.
		menu.findViewById(R.id.checkmenu).performClick();
		started(menu, CheckOrderedMenuActivity.class);
		final HorizontalListView strip = strip(menu);
		waitFor(() -> f.heard(7) != null && avatar(strip, me).findViewById(R.id.ready_go).isShown()
				&& said.contains(name(me) + ": 点好了!"));
		assertEquals(1, f.heard(7).getInt("status"));
		assertEquals(me, f.heard(7).getString("userId"));
		assertFalse(avatar(strip, f.userId).findViewById(R.id.ready_go).isShown());
	}
}
