// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso): base of the platform handlers.
// Every platform is always available here, so addToSocialSDK has nothing to register, and no platform
// app is ever started, so authorizeCallBack has no result to take.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	/** The activity request code of this handler's platform (this stand-in's own numbers). */
	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
