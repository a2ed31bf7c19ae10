/*
 * Serializable holder for an invoice title, which is null until set.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

public class BeanInvoice extends PxBaseBean {

    private String invoiceTitle;

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }
}
