/*
 * Wraps a collaboration message: an int type, the sending userId and a BeanSynergyMessage payload
 * named ret. Accessors store and return values as given, and toString embeds ret through string
 * concatenation, so a null ret prints as null.
 */
package com.px.fxj.bean;

/**
 *
 * 注释：协同消息实体
 */
public class BeanSynergyMessageProtocol {
    private int type;
    private String userId;
    private BeanSynergyMessage ret;

    @Override
    public String toString() {
        return "BeanSynergyMessageProtocol{" +
                "type=" + type +
                ", userId='" + userId + '\'' +
                ", ret=" + ret +
                '}';
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setRet(BeanSynergyMessage ret) {
        this.ret = ret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public BeanSynergyMessage getRet() {
        return ret;
    }
}
