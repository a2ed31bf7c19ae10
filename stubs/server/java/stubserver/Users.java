/*
 * Part of the stand-in backend (see StubServer): users and the user, weixin, system and diagnose topics.
 * State: users by id (created on first phone login, WeChat login or anonymous table join), their favourite
 * restaurants and dishes, SMS codes per phone (an SMS stand-in: the code is logged and also answered in
 * checkCode; asking again while it is valid gives the same code), uploaded avatars, feedback and crash dumps.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Users {

	static final long CODE_VALID_MS = 5 * 60 * 1000;

	static final class User {
		final String id;
		String name;
		String phone = "";
		String openid = "";
		/** Image path relative to the server root, e.g. images/avatar/u1001.png. */
		String imagePath;
		JsonObject weixin;
		final LinkedHashSet<String> favHotels = new LinkedHashSet<>();
		final LinkedHashSet<String> favDishes = new LinkedHashSet<>();

		User(String id, String name) {
			this.id = id;
			this.name = name;
			imagePath = "images/avatar/" + id + ".png";
		}
	}

	private static final String[] WEIXIN_KEYS = {"openid", "nickname", "sex", "unionid", "province", "language",
			"country", "city", "access_token", "refresh_token", "expires_in", "refresh_token_expires", "scope"};

	private final StubServer s;
	final Map<String, User> byId = new LinkedHashMap<>();
	/** phone -> {code, expiry ms}. */
	private final Map<String, String[]> codes = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	final List<JsonObject> dumps = new ArrayList<>();
	final List<JsonObject> comments = new ArrayList<>();
	private final Random random = new Random();
	private int seq = 1000;

	Users(StubServer s) {
		this.s = s;
	}

	/** The user with this id, or null. */
	User get(String id) {
		return id == null ? null : byId.get(id.trim());
	}

	/** The user for a table join: the known one, one created under an unknown id, or a new anonymous one. */
	User getOrCreate(String id) {
		User u = get(id);
		if (u == null) {
			u = create(id == null || id.trim().isEmpty() || id.contains("_") ? null : id.trim());
		}
		return u;
	}

	private User create(String id) {
		seq++;
		if (id == null) {
			id = "u" + seq;
		}
		User u = new User(id, "食客" + seq);
		byId.put(id, u);
		return u;
	}

	/** A copy of the user's state, or null. */
	JsonObject describe(String id) {
		User u = get(id);
		if (u == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("name", u.name);
		o.addProperty("phone", u.phone);
		o.addProperty("openid", u.openid);
		o.addProperty("image", imageUrl(u));
		if (u.weixin != null) {
			o.add("weixin", u.weixin.deepCopy());
		}
		return o;
	}

	String imageUrl(User u) {
		return s.baseUrl() + "/" + u.imagePath;
	}

	/** The caller itself when it is a user without phone or WeChat yet, so its state carries over to the login. */
	private User anonymousCaller(Req r) {
		User u = get(r.userId());
		return u != null && u.phone.isEmpty() && u.openid.isEmpty() ? u : null;
	}

	String validCode(String phone) {
		String[] c = codes.get(phone);
		return c != null && Long.parseLong(c[1]) > System.currentTimeMillis() ? c[0] : null;
	}

	JsonObject checkCode(Req r) {
		String phone = r.s("phone").trim();
		if (!phone.matches("1\\d{10}")) {
			return StubServer.fail(StubServer.MISSING, "手机号码格式不正确");
		}
		String code = validCode(phone);
		if (code == null) {
			code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new String[] {code, "" + (System.currentTimeMillis() + CODE_VALID_MS)});
		}
		System.out.println("[stub sms] " + phone + " 验证码 " + code);
		JsonObject a = StubServer.ok("验证码已发送");
		a.addProperty("checkCode", code);
		return a;
	}

	JsonObject login(Req r) {
		String phone = r.s("phone").trim();
		String code = validCode(phone);
		if (code == null || !code.equals(r.s("checkCode").trim())) {
			return StubServer.fail(StubServer.WRONG_CODE, "验证码错误或已过期");
		}
		codes.remove(phone);
		User u = null;
		for (User x : byId.values()) {
			if (x.phone.equals(phone)) {
				u = x;
			}
		}
		if (u == null) {
			u = anonymousCaller(r);
			if (u == null) {
				u = create(null);
			}
			u.phone = phone;
			u.name = "用户" + phone.substring(7);
		}
		JsonObject user = new JsonObject();
		user.addProperty("userId", u.id);
		user.addProperty("userName", u.name);
		user.addProperty("name", u.name);
		user.addProperty("userImage", imageUrl(u));
		user.addProperty("userPhone", u.phone);
		user.addProperty("isLogin", true);
		JsonObject a = StubServer.ok("登录成功");
		a.add("user", user);
		return a;
	}

	JsonObject changeName(Req r) {
		User u = get(r.userId());
		if (u == null) {
			return StubServer.fail(StubServer.LOGIN, "请先登录");
		}
		String name = r.s("userName").trim();
		if (name.isEmpty()) {
			return StubServer.fail(StubServer.MISSING, "昵称不能为空");
		}
		if (name.length() > 23) {
			return StubServer.fail(StubServer.MISSING, "昵称不能超过23个字");
		}
		u.name = name;
		return StubServer.ok("修改成功");
	}

	JsonObject comment(Req r) {
		String text = r.s("comment").trim();
		if (text.isEmpty()) {
			return StubServer.fail(StubServer.MISSING, "请填写反馈内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("userId", r.userId());
		c.addProperty("comment", text);
		c.addProperty("contactMode", r.s("contactMode").trim());
		c.addProperty("time", System.currentTimeMillis());
		comments.add(c);
		return StubServer.ok("感谢您的反馈");
	}

	/** H28/H29: one answer for both (message = the user id, weixinUser.guid = the same). */
	JsonObject weixinLogin(Req r) {
		String openid = r.s("openid").trim();
		if (openid.isEmpty()) {
			return StubServer.fail(StubServer.MISSING, "缺少openid");
		}
		User u = null;
		for (User x : byId.values()) {
			if (x.openid.equals(openid)) {
				u = x;
			}
		}
		if (u == null) {
			u = anonymousCaller(r);
			if (u == null) {
				u = create(null);
			}
			u.openid = openid;
		}
		if (!r.s("nickname").trim().isEmpty()) {
			u.name = r.s("nickname").trim();
		}
		JsonObject w = u.weixin != null ? u.weixin : new JsonObject();
		w.addProperty("guid", u.id);
		for (String k : WEIXIN_KEYS) {
			if (!r.s(k).isEmpty() || !w.has(k)) {
				w.addProperty(k, r.s(k));
			}
		}
		w.addProperty("nickname", u.name);
		if (!r.s("headimgurl").isEmpty() || !w.has("headImageUrl")) {
			w.addProperty("headImageUrl", r.s("headimgurl").isEmpty() ? imageUrl(u) : r.s("headimgurl"));
		}
		u.weixin = w;
		JsonObject a = StubServer.ok(u.id);
		a.add("weixinUser", w);
		return a;
	}

	/** U1: stores the avatar and answers its URL in message. */
	JsonObject upload(String userId, byte[] file) {
		User u = get(userId);
		if (u == null) {
			return StubServer.fail(StubServer.LOGIN, "用户不存在");
		}
		if (file == null || file.length == 0) {
			return StubServer.fail(StubServer.MISSING, "没有收到图片");
		}
		boolean jpeg = file.length > 1 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
		u.imagePath = "images/upload/" + u.id + "-" + (images.size() + 1) + (jpeg ? ".jpg" : ".png");
		images.put(u.imagePath, file);
		return StubServer.ok(imageUrl(u));
	}

	JsonObject upgrade(Req r) {
		Store.App app = s.store.app;
		JsonObject v = new JsonObject();
		v.addProperty("versionCode", app.versionCode);
		v.addProperty("versionName", app.versionName);
		v.addProperty("appPath", s.baseUrl() + "/download/" + app.apk);
		v.addProperty("updateMessage", app.updateMessage);
		JsonObject a = StubServer.ok();
		a.add("versionInfo", v);
		return a;
	}

	JsonObject dump(Req r) {
		if (r.s("exception").trim().isEmpty()) {
			return StubServer.fail(StubServer.MISSING, "缺少异常信息");
		}
		JsonObject d = r.data.deepCopy();
		d.addProperty("receivedAt", System.currentTimeMillis());
		dumps.add(d);
		return StubServer.ok("已收到");
	}
}
