// Stand-in for Umeng social's SmsHandler (com.umeng.socialize.sso): the SMS platform handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
		super(10105);
	}
}
