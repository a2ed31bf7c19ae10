// Stand-in for the person's side of Umeng social sign-in (the WeChat app, which holds a sign-in until
// the person answers): a test or a run acts for the person through these static methods.
// UMSocialService.doOauthVerify leaves its UMAuthListener pending here (a newer verify replaces an
// older one). authorise(...) completes it with onComplete(Bundle, platform), cancel() with onCancel,
// fail() with onError; each posts to the main looper and returns false when nothing was pending.
// The profile given to authorise is what getPlatformInfo answers afterwards. The last share made by
// postShare is kept for inspection. reset() forgets everything (state is static).
package com.umeng.socialize;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public final class WeChatStandIn {

	private static SHARE_MEDIA pendingPlatform;
	private static UMAuthListener pending;
	private static SHARE_MEDIA signedInPlatform;
	private static Map<String, Object> profile;
	private static SHARE_MEDIA lastSharePlatform;
	private static UMediaObject lastShareMedia;
	private static String lastShareContent;

	private WeChatStandIn() {
	}

	/** True while a doOauthVerify waits for the person. */
	public static synchronized boolean isPending() {
		return pending != null;
	}

	/** Signs in as openid with a plain WeChat profile (nickname "微信用户", city "成都", ...). */
	public static boolean authorise(String openid) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("openid", openid);
		p.put("unionid", openid);
		p.put("nickname", "微信用户");
		p.put("sex", "1");
		p.put("language", "zh_CN");
		p.put("country", "中国");
		p.put("province", "四川");
		p.put("city", "成都");
		p.put("headimgurl", "");
		return authorise(p);
	}

	/**
	 * Signs in with this profile (keys as WeChat gives them: openid, unionid, nickname, sex, language,
	 * country, province, city, headimgurl; null values are dropped). The auth Bundle holds uid, openid,
	 * unionid, access_token, refresh_token, expires_in, scope (Strings) and refresh_token_expires (long).
	 */
	public static boolean authorise(Map<String, Object> given) {
		final UMAuthListener listener;
		final SHARE_MEDIA platform;
		synchronized (WeChatStandIn.class) {
			listener = pending;
			platform = pendingPlatform;
			pending = null;
			if (listener == null) {
				return false;
			}
			profile = new HashMap<String, Object>();
			for (Map.Entry<String, Object> e : given.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					profile.put(e.getKey(), e.getValue());
				}
			}
			signedInPlatform = platform;
		}
		String openid = given.get("openid") != null ? given.get("openid").toString() : "standin-openid";
		String unionid = given.get("unionid") != null ? given.get("unionid").toString() : openid;
		final Bundle value = new Bundle();
		value.putString("uid", openid);
		value.putString("openid", openid);
		value.putString("unionid", unionid);
		value.putString("access_token", "standin-access-" + openid);
		value.putString("refresh_token", "standin-refresh-" + openid);
		value.putString("expires_in", "7200");
		value.putString("scope", "snsapi_userinfo");
		value.putLong("refresh_token_expires", 2592000L);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(value, platform);
			}
		});
		return true;
	}

	/** The person turns the sign-in down. */
	public static boolean cancel() {
		final UMAuthListener listener;
		final SHARE_MEDIA platform;
		synchronized (WeChatStandIn.class) {
			listener = pending;
			platform = pendingPlatform;
			pending = null;
		}
		if (listener == null) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform);
			}
		});
		return true;
	}

	/** The sign-in fails (as when the WeChat app cannot be reached). */
	public static boolean fail() {
		final UMAuthListener listener;
		final SHARE_MEDIA platform;
		synchronized (WeChatStandIn.class) {
			listener = pending;
			platform = pendingPlatform;
			pending = null;
		}
		if (listener == null) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SocializeException("authorisation failed"), platform);
			}
		});
		return true;
	}

	public static synchronized SHARE_MEDIA getLastSharePlatform() {
		return lastSharePlatform;
	}

	/** The media set before the last share (e.g. a WeiXinShareContent), or null. */
	public static synchronized UMediaObject getLastShareMedia() {
		return lastShareMedia;
	}

	/** The text set with setShareContent before the last share, or null. */
	public static synchronized String getLastShareContent() {
		return lastShareContent;
	}

	public static synchronized void reset() {
		pending = null;
		pendingPlatform = null;
		profile = null;
		signedInPlatform = null;
		lastSharePlatform = null;
		lastShareMedia = null;
		lastShareContent = null;
	}

	/** Called by UMSocialService.doOauthVerify. */
	public static synchronized void hold(SHARE_MEDIA platform, UMAuthListener listener) {
		pendingPlatform = platform;
		pending = listener;
	}

	/** Called by UMSocialService.getPlatformInfo. */
	public static void answer(SHARE_MEDIA platform, final UMDataListener listener) {
		final Map<String, Object> info;
		synchronized (WeChatStandIn.class) {
			info = profile != null && platform == signedInPlatform ? new HashMap<String, Object>(profile) : null;
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(info != null ? 200 : -101, info);
			}
		});
	}

	/** Called by UMSocialService.postShare. */
	public static synchronized void recordShare(SHARE_MEDIA platform, UMediaObject media, String content) {
		lastSharePlatform = platform;
		lastShareMedia = media;
		lastShareContent = content;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
