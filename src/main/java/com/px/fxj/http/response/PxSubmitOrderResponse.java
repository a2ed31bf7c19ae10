/*
 * Carries the result of submitting an order: the new order id, a detail link and a QR code image
 * value. All three are plain Strings that stay null until their setters run.
 */
package com.px.fxj.http.response;

import com.px.fxj.http.PxHttpResponse;

/**
 * 提交订单
 */
public class PxSubmitOrderResponse extends PxHttpResponse {
    private String detailLink;
    private String orderId;
    private String qrCodeImage;

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return this.orderId;
    }
    public void setQrCodeImage(String qrCodeImage) {
        this.qrCodeImage = qrCodeImage;
    }

    public String getQrCodeImage() {
        return this.qrCodeImage;
    }
}
