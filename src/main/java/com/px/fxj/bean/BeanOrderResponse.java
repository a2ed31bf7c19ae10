/*
 * Holds the reply to a placed order: the order id and a QR code image string, both null until set.
 */
package com.px.fxj.bean;

public class BeanOrderResponse {
    private String orderId;
    private String qrCodeImage;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setQrCodeImage(String qrCodeImage) {
        this.qrCodeImage = qrCodeImage;
    }

    public String getQrCodeImage() {
        return qrCodeImage;
    }
}
