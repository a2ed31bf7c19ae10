// Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app signs in
// with or shares to (WeChat, WeChat Moments, QQ, QZone, Sina Weibo, SMS, e-mail).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS, EMAIL
}
