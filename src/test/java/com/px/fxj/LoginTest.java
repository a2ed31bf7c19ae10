package com.px.fxj;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.px.fxj.activity.LoginActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.TimerButton;
import com.umeng.socialize.WeChatStandIn;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: phone login with an SMS code, WeChat login on the personal centre and on the login screen. */
public class LoginTest extends MeTestBase {

	@Test
	public void phoneLoginWithSmsCode() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		TimerButton getCode = (TimerButton) login.findViewById(R.id.btn_get_code);
		((EditText) login.findViewById(R.id.editText_input_telphone)).setText("13800001111");
		getCode.performClick();
		// The click starts the countdown at once: the button is disabled and shows 60秒 before the
		// server has answered.
		assertFalse(getCode.isEnabled());
		assertEquals("60秒", getCode.getText().toString());
		waitFor(() -> server.smsCode("13800001111") != null);
		String code = server.smsCode("13800001111");
		// Advancing the main looper's clock by 60 seconds runs the whole countdown, after which
		// the button is enabled again with its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor(getCode::isEnabled);
		assertEquals("获取验证码", getCode.getText().toString());
		// asked again within its validity, the server keeps the code (requests run one after another)
		getCode.performClick();

		((EditText) login.findViewById(R.id.editText_input_code)).setText(code);
		((CheckBox) login.findViewById(R.id.cb_iscache)).setChecked(true);
		// With the remember box checked, a successful login stores isAutoLogin as true.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);

		BeanUser user = PxCacheData.getUser(login);
		assertTrue(user.isLogin());
		// The expected name is 用户 followed by the number's last four digits, 1111.
		assertEquals("用户1111", user.getName());
		assertEquals("13800001111", server.user(user.getUserId()).get("phone").getAsString());
		assertTrue(PxCacheBase.getBoolean(login, "isAutoLogin"));
		assertEquals("登录成功", toast());
	}

	@Test
	public void phoneLoginRefusals() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		TimerButton getCode = (TimerButton) login.findViewById(R.id.btn_get_code);
		EditText phone = (EditText) login.findViewById(R.id.editText_input_telphone);
		EditText code = (EditText) login.findViewById(R.id.editText_input_code);

		// With no phone number, both buttons are refused at once with a toast, and the code button
		// stays enabled, so no countdown starts.
		getCode.performClick();
		assertEquals("请输入手机号", toast());
		assertTrue(getCode.isEnabled());
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号", toast());
		phone.setText("13800002222");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入验证码", toast());

		// A wrong code is refused by the server, so its toast is awaited, and the user stays
		// logged out.
		code.setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("验证码错误或已过期");
		assertFalse(login.isFinishing());
		assertFalse(PxCacheData.getUser(login).isLogin());

		// A five-digit number is refused with a format message, awaited like the server's answers.
		phone.setText("12345");
		getCode.performClick();
		waitForToast("手机号码格式不正确");
	}

	@Test
	public void weChatQuickLoginOnMe() throws Exception {
		MeFragment me = loggedInMe("wx-openid-1", "小明").get();
		assertFalse(shown(me.findViewById(R.id.no_login)));
		assertTrue(shown(me.findViewById(R.id.exit)));

		BeanUser user = PxCacheData.getUser(me);
		assertTrue(user.isLogin());
		assertEquals("小明", user.getName());
		assertEquals("wx-openid-1", server.user(user.getUserId()).get("openid").getAsString());
		// The cached third-party user carries the same guid as the user id the server assigned.
		assertEquals(user.getUserId(), PxCacheData.getThirdUser(me).getGuid());
		assertTrue(PxCacheBase.getBoolean(me, "isAutoLogin"));
		assertEquals("登录成功", toast());
	}

	@Test
	public void weChatLoginOnTheLoginScreen() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		// Opening the login screen starts a WeChat sign-in, so authorising right away completes
		// it.
		assertTrue(WeChatStandIn.authorise(profile("wx-openid-2", "小红")));
		waitFor(login::isFinishing);

		BeanUser user = PxCacheData.getUser(login);
		assertTrue(user.isLogin());
		assertEquals("小红", user.getName());
		JsonObject held = server.user(user.getUserId());
		assertEquals("wx-openid-2", held.get("openid").getAsString());
		JsonObject weixin = held.getAsJsonObject("weixin");
		assertEquals("standin-refresh-wx-openid-2", weixin.get("refresh_token").getAsString());
		assertEquals("2592000", weixin.get("refresh_token_expires").getAsString());
		assertTrue(PxCacheBase.getBoolean(login, "isAutoLogin"));
		assertEquals("登录成功", toast());
	}

	@Test
	public void weChatSignInTurnedDownOrFailing() throws Exception {
		MeFragment me = start(MeFragment.class);
		me.findViewById(R.id.meFragment_quick_login).performClick();
		// A cancelled and then a failed authorisation give different toasts and leave the centre
		// on its not-logged-in view.
		assertTrue(WeChatStandIn.cancel());
		waitForToast("授权取消");
		me.findViewById(R.id.meFragment_quick_login).performClick();
		assertTrue(WeChatStandIn.fail());
		waitForToast("授权错误");
		assertTrue(shown(me.findViewById(R.id.no_login)));

		// the login screen started WeChat's sign-in on opening; turned down, it stays for the phone login
		LoginActivity cancelled = start(LoginActivity.class);
		assertTrue(WeChatStandIn.cancel());
		waitForToast("授权取消");
		assertFalse(cancelled.isFinishing());
		LoginActivity failed = start(LoginActivity.class);
		assertTrue(WeChatStandIn.fail());
		waitForToast("授权错误");
		assertFalse(failed.isFinishing());
		assertFalse(PxCacheData.getUser(me).isLogin());
	}

	@Test
	public void weChatLoginRefusedByTheServer() throws Exception {
		// A profile without openid is refused by the server. On the centre only a toast follows,
		// while the login screen shows the toast and closes.
		Map<String, Object> noOpenid = profile("x", "无名");
		noOpenid.remove("openid");
		MeFragment me = start(MeFragment.class);
		me.findViewById(R.id.meFragment_quick_login).performClick();
		assertTrue(WeChatStandIn.authorise(noOpenid));
		waitForToast("登录失败");
		assertTrue(shown(me.findViewById(R.id.no_login)));

		final LoginActivity login = start(LoginActivity.class);
		assertTrue(WeChatStandIn.authorise(noOpenid));
		waitFor(login::isFinishing);
		assertEquals("登录失败", toast());
		assertFalse(PxCacheData.getUser(me).isLogin());
	}
}
