// Stand-in for Umeng social's SinaSsoHandler (com.umeng.socialize.sso): the Sina Weibo platform handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(10101);
	}
}
