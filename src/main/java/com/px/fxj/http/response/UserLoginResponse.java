/*
 * Carries the third-party user from a login response; the field starts as an empty BeanThirdUser,
 * so the getter returns non-null unless null is set.
 */
package com.px.fxj.http.response;

import com.px.fxj.bean.BeanThirdUser;
import com.px.fxj.http.PxHttpResponse;

public class UserLoginResponse extends PxHttpResponse{

	private BeanThirdUser weixinUser;
	
	public UserLoginResponse(){
		weixinUser = new BeanThirdUser();
	}

	public void setWeixinUser(BeanThirdUser weixinUser) {
		this.weixinUser = weixinUser;
	}

	public BeanThirdUser getWeixinUser() {
		return weixinUser;
	}

	
}
