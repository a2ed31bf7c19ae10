package com.px.fxj;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.px.fxj.activity.LoginActivity;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the ordering tests: the app sits down at a table as it does from a restaurant's page; a friend
 * at the table is a phone on the table's socket.
 */
public abstract class AtTableTest extends TableTest {

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent of the screen the activity started last, checked to be of the given class. */
	protected static Intent started(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/**
	 * From the restaurant's page (as the restaurant list opens it), "order here" opens a new table and
	 * the menu, which is returned once its socket has the table's state.
	 */
	protected RestaurantMenuActivity sitDown(final String restaurantId) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		in.putExtra("restaurantId", restaurantId);
		final RestaurantActivity page = start(RestaurantActivity.class, in);
		waitFor(() -> PxCacheData.getDishesList(page, restaurantId).size() > 0
				&& restaurantId.equals(PxCacheData.getRestaurant(page).getRestaurantId()));
		page.findViewById(R.id.ll_bottom).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		RestaurantMenuActivity menu = start(RestaurantMenuActivity.class, started(page, RestaurantMenuActivity.class));
		final String me = PxCacheData.getUser(menu).getUserId();
		waitFor(() -> ShopCart.getBeanUserByUserId(me) != null);
		return menu;
	}

	/** Logs in with the phone and the SMS code the server sent, through the login screen. */
	protected void logIn(final String phone) throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.editText_input_telphone)).setText(phone);
		login.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> server.smsCode(phone) != null);
		((EditText) login.findViewById(R.id.editText_input_code)).setText(server.smsCode(phone));
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> PxCacheData.getUser(login).isLogin());
	}

	/** The app's table: {restaurant id, table id}. */
	protected static String[] table() {
		return new String[] {PxCacheBase.getString(RuntimeEnvironment.getApplication(), "hotelId"),
				PxCacheBase.getString(RuntimeEnvironment.getApplication(), "tableNumber")};
	}

	/**
	 * A friend's phone joining the app's table as the app's socket does (register, join, sync); returns
	 * once the app knows the friend.
	 */
	protected Member friend(final String userId) throws Exception {
		Member f = new Member(phone(), userId);
		f.phone.register(f.hotel, f.table);
		f.send(new JSONObject().put("type", 5).put("nickName", userId));
		f.send(new JSONObject().put("type", 4));
		waitFor(() -> ShopCart.getBeanUserByUserId(userId) != null);
		return f;
	}

	/** A member at the app's table speaking through a phone. */
	protected static class Member {
		final Phone phone;
		final String userId;
		final String hotel = table()[0];
		final String table = table()[1];

		Member(Phone phone, String userId) {
			this.phone = phone;
			this.userId = userId;
		}

		void send(JSONObject body) throws Exception {
			phone.publish(hotel, table, body.put("userId", userId));
		}

		/** The last body of the type the phone heard, or null. */
		JSONObject heard(int type) {
			return phone.last(type);
		}
	}
}
