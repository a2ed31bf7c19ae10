// Stand-in for Umeng social's UMServiceFactory (com.umeng.socialize.controller): hands out a fresh
// UMSocialService for a descriptor.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
