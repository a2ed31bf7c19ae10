// Stand-in for Umeng social's EmailHandler (com.umeng.socialize.sso): the e-mail platform handler.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {

	public EmailHandler() {
		super(10106);
	}
}
