/*
 * Wraps a single order detail object, which stays null until setOrder is called.
 */
package com.px.fxj.http.response;

import com.px.fxj.bean.BeanOrderDetail;
import com.px.fxj.http.PxHttpResponse;

/**
 * 订单详情
 */
public class PxOrderDetailResponse extends PxHttpResponse{

    private BeanOrderDetail order;

    public void setOrder(BeanOrderDetail order) {
        this.order = order;
    }

    public BeanOrderDetail getOrder() {
        return this.order;
    }
}
