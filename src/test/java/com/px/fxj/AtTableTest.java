package com.px.fxj;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.px.fxj.activity.LoginActivity;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.utils.PxCacheData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the table tests: the app sits down at a table as it does from a restaurant's page. */
public abstract class AtTableTest extends AppTest {

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity started last, checked to be of the given class. */
	protected static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/**
	 * From the restaurant's page (as the restaurant list opens it), "order here" opens a new table and
	 * the menu, which is returned.
	 */
	protected RestaurantMenuActivity sitDown(final String restaurantId) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		in.putExtra("restaurantId", restaurantId);
		final RestaurantActivity page = start(RestaurantActivity.class, in);
		waitFor(() -> PxCacheData.getDishesList(page, restaurantId).size() > 0
				&& restaurantId.equals(PxCacheData.getRestaurant(page).getRestaurantId()));
		page.findViewById(R.id.ll_bottom).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		return start(RestaurantMenuActivity.class, next(page, RestaurantMenuActivity.class));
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
}
