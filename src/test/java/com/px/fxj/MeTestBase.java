package com.px.fxj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.px.fxj.activity.fargment.MeFragment;
import com.umeng.socialize.WeChatStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account and profile tests: the personal centre, WeChat sign-in, screens started from a screen. */
public abstract class MeTestBase extends AppTest {

	@Before
	public void resetWeChat() {
		WeChatStandIn.reset();
	}

	/** A WeChat profile as the person's WeChat gives it. */
	protected static Map<String, Object> profile(String openid, String nickname) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("openid", openid);
		p.put("unionid", "union-" + openid);
		p.put("nickname", nickname);
		p.put("sex", "2");
		p.put("city", "成都");
		p.put("headimgurl", "");
		return p;
	}

	/** The personal centre, logged in by its WeChat quick login as openid. */
	protected ActivityController<MeFragment> loggedInMe(String openid, String nickname) throws Exception {
		ActivityController<MeFragment> c = Robolectric.buildActivity(MeFragment.class).setup();
		final MeFragment me = c.get();
		me.findViewById(R.id.meFragment_quick_login).performClick();
		assertTrue(WeChatStandIn.authorise(profile(openid, nickname)));
		waitFor(() -> shown(me.findViewById(R.id.login)));
		return c;
	}

	/** The screen from started last, built from the intent it was given. */
	protected <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(toast()));
	}

	/** The first view under root showing this text. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
