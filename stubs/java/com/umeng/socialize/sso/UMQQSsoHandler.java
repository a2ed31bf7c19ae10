// Stand-in for Umeng social's UMQQSsoHandler (com.umeng.socialize.sso): the QQ platform handler; the app id and
// key are not used.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(10103);
	}
}
