/*
 * Carries a BeanTableList together with a tn string and the server IP and mobile socket port. Each
 * field stays null until its setter is called.
 */
package com.px.fxj.http.response;

import com.px.fxj.bean.BeanTableList;
import com.px.fxj.http.PxHttpResponse;

/**
 * 通过设备id 查菜列表
 */
public class PxTableListResponse extends PxHttpResponse {
    private String tn;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    private BeanTableList data;

    public void setData(BeanTableList data) {
        this.data = data;
    }

    public BeanTableList getData() {
        return this.data;
    }

    private String serverIp;
    /**
     * As in the other table replies, the port is a String and must be parsed before it is used as
     * a number.
     */
    private String mobileWsPort;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getMobileWsPort() {
        return mobileWsPort;
    }

    public void setMobileWsPort(String mobileWsPort) {
        this.mobileWsPort = mobileWsPort;
    }
}
