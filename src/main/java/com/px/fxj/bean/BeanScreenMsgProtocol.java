/*
 * Wraps a message for a display screen: a type string, an address string and a BeanScreenMsg body,
 * all null until set and returned as stored.
 */
package com.px.fxj.bean;

/**
 *
 * 注释：大屏信息协议
 */
public class BeanScreenMsgProtocol {

    private String type;
    private String address;
    private BeanScreenMsg body;

    public void setType(String type) {
        this.type = type;
    }

    public BeanScreenMsg getBody() {
        return body;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBody(BeanScreenMsg body) {
        this.body = body;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }
}
