package com.px.fxj;

import android.app.Activity;
import android.content.Intent;

import com.px.fxj.activity.GuideActivity;
import com.px.fxj.activity.RemindActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.utils.MenuUtil;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.SelectorView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the ordering tests: the app sits at a table (TableTest's ways there); the others at the table are
 * phones (Member: another user's HTTP join and socket).
 */
public abstract class AtTableTest extends TableTest {

	/**
	 * The app's static state as a fresh process has it: the JVM outlives a test, and the screens of earlier
	 * tests, never destroyed, would still hear the bus.
	 */
	@Before
	public void freshProcess() {
		ReflectionHelpers.<List<?>>getField(EventBus.getDefault(), "subscriptions").clear();
		MenuUtil.running.clear();
		MenuUtil.waiting.clear();
		SelectorView.isNothing = false;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent of the screen the activity started last, checked to be of the given class. */
	protected static Intent started(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/** Another user joins the app's table on a phone; returns once the app's cart knows them. */
	protected Member friend() throws Exception {
		Phone p = phone();
		p.join(hotel(), "virTable", "virTableId", table());
		final Member m = new Member(p);
		waitFor(() -> ShopCart.getBeanUserByUserId(m.userId) != null);
		return m;
	}

	/**
	 * A friend opens a table at the restaurant on a phone and the app scans its code: the app, not the
	 * owner, comes to the menu (through the table screen and the waiting screen). Returns the owner.
	 */
	protected Member guestAtFriendsTable(String hotelId) throws Exception {
		Phone p = phone();
		String tn = p.newTable(hotelId);
		GuideActivity guide = scanToGuide(tableCode(hotelId, tn, true));
		waitStarted(guide);
		RemindActivity remind = next(guide, RemindActivity.class);
		remind.findViewById(R.id.orderTogeter).performClick();
		menu = next(remind, RestaurantMenuActivity.class);
		final Member owner = new Member(p);
		final String me = PxCacheData.getUser(menu).getUserId();
		waitFor(() -> ShopCart.getBeanUserByUserId(me) != null && ShopCart.getBeanUserByUserId(owner.userId) != null);
		return owner;
	}

	/** The menu guestAtFriendsTable opened. */
	protected RestaurantMenuActivity menu;

	static String hotel() {
		return PxCacheBase.getString(RuntimeEnvironment.getApplication(), "hotelId");
	}

	static String table() {
		return PxCacheBase.getString(RuntimeEnvironment.getApplication(), "tableNumber");
	}

	/**
	 * A member at the app's table on a phone that has joined the table: its socket registers, joins and
	 * syncs as the app's does.
	 */
	protected static class Member {
		final Phone phone;
		final String userId;
		final String hotel = hotel();
		final String table = table();

		Member(Phone phone) throws Exception {
			this.phone = phone;
			this.userId = phone.userId;
			phone.register(hotel, table);
			send(new JSONObject().put("type", 5));
			send(new JSONObject().put("type", 4));
		}

		void send(JSONObject body) throws Exception {
			phone.publish(hotel, table, body.put("userId", userId));
		}

		/** The last body of the type the phone heard, or null. */
		JSONObject heard(int type) {
			return phone.last(type);
		}

		/** How many bodies of the type the phone heard. */
		int count(int type) {
			int n = 0;
			for (JSONObject b : phone.bodies) {
				n += b.optInt("type") == type ? 1 : 0;
			}
			return n;
		}
	}
}
