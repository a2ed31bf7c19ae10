/*
 * Carries one BeanApp of version information. The field starts as a new BeanApp, so the getter
 * returns a non-null object until a setter stores something else.
 */
package com.px.fxj.http.response;

import com.px.fxj.bean.BeanApp;
import com.px.fxj.http.PxHttpResponse;

public class CheckAppResponse extends PxHttpResponse{
	private BeanApp versionInfo = new BeanApp();

	public BeanApp getVersionInfo() {
		return versionInfo;
	}

	/**
	 * Returns this, so calls can be chained.
	 */
	public CheckAppResponse setVersionInfo(BeanApp versionInfo) {
		this.versionInfo = versionInfo;
		return this;
	}
}
