/*
 * Carries one order state value, which reads -1 until setOrderState is called.
 */
package com.px.fxj.http.response;

import com.px.fxj.http.PxHttpResponse;

/**
 * 获取订单状态
 */
public class PxOrderStatusResponse extends PxHttpResponse{
    private int orderState = -1;

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
}
