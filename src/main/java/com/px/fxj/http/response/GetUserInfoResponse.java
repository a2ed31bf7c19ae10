/*
 * Carries the user record of a user-info reply, and in test mode the constructor fills that record
 * with fixed sample values.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.PxHttpResponse;

/**
 * 获取用户信息-response
 */
public class GetUserInfoResponse extends PxHttpResponse {
    /**
     * Created at declaration, so getUser never returns null unless setUser(null) is called.
     */
    private BeanUser user = new BeanUser();

    public GetUserInfoResponse() {
        if(PxApplication.isTest()){
            user.setUserId("000");
            user.setUserName("G-D");
            user.setUserImage("");
            user.setUserPhone("555455455");
        }
    }

    public BeanUser getUser() {
        return user;
    }

    public void setUser(BeanUser user) {
        this.user = user;
    }
}
