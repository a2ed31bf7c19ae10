// Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller): sign-in and share with
// no network and no platform app. doOauthVerify calls onStart at once and then leaves the sign-in
// pending, as the WeChat app would, until the run acts for the person through
// com.umeng.socialize.WeChatStandIn (authorise, cancel, fail). getPlatformInfo calls onStart and then,
// on the main thread, onComplete(200, profile) with the profile given at authorise, or (-101, null)
// if nobody has signed in. postShare calls onStart and then, on the main thread, onComplete with
// status 200; the last share is kept by WeChatStandIn.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.WeChatStandIn;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject shareMedia;
	private String shareContent;

	UMSocialService(String descriptor) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		WeChatStandIn.hold(platform, listener);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		WeChatStandIn.answer(platform, listener);
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		WeChatStandIn.recordShare(platform, shareMedia, shareContent);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(platform, 200, new SocializeEntity());
				}
			}
		});
	}
}
