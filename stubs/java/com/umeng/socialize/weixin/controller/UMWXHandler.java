// Stand-in for Umeng social's UMWXHandler (com.umeng.socialize.weixin.controller): the WeChat platform
// handler (friends, or Moments after setToCircle(true)); the app id and secret are not used.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(10102);
	}

	/** Moments or friends makes no difference here: the platform comes with postShare. */
	public void setToCircle(boolean toCircle) {
	}
}
