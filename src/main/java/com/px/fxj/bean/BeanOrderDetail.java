/*
 * Holds the full detail of one order: submit time, dishes grouped by category, restaurant,
 * invoice, dish count, id, total price, average cost per head, memos, a detail link and the table
 * id. No field has an initializer, so every list and object is null and every number is zero until
 * its setter runs, and callers must null-check before iterating. Accessors only store and return,
 * so lists and nested beans are shared by reference with whoever set them.
 */
package com.px.fxj.bean;

import java.util.List;

public class BeanOrderDetail {
    private long orderSubmitTime;
    /**
     * Dishes split by category; each BeanOrderDishType carries its own id, name and dish list.
     */
    private List<BeanOrderDishType> dishesTypes;
    private BeanRestaurant restaurant;
    private BeanInvoice orderInvoice;
    private int orderDishesCount;
    private String orderId;
    private float orderTotalPrice;
    private float orderAvgCost;
    /**
     * Because BeanMemo equality looks only at userId, copying this list into a set would keep one
     * memo per user and drop the rest.
     */
    private List<BeanMemo> memos;


    public void setMemos(List<BeanMemo> memos) {
        this.memos = memos;
    }

    public List<BeanMemo> getMemos() {
        return memos;
    }

    /**
     * Declared between accessors like tableId below; field order in the class body has no effect
     * in Java.
     */
    private String detailLink;

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableId() {
        return tableId;
    }

    private String tableId;

    /**
     * Stored as given; nothing here derives it from orderTotalPrice and orderDishesCount, so the
     * two can disagree if set separately.
     */
    public void setOrderAvgCost(float orderAvgCost) {
        this.orderAvgCost = orderAvgCost;
    }

    public float getOrderAvgCost() {
        return orderAvgCost;
    }

    public void setDishesTypes(List<BeanOrderDishType> dishesTypes) {
        this.dishesTypes = dishesTypes;
    }

    public BeanInvoice getOrderInvoice() {
        return orderInvoice;
    }

    public BeanRestaurant getRestaurant() {
        return restaurant;
    }

    public void setOrderDishesCount(int orderDishesCount) {
        this.orderDishesCount = orderDishesCount;
    }

    public float getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderDishesCount() {
        return orderDishesCount;
    }

    public void setOrderInvoice(BeanInvoice orderInvoice) {
        this.orderInvoice = orderInvoice;
    }

    public List<BeanOrderDishType> getDishesTypes() {
        return dishesTypes;
    }


    public void setOrderSubmitTime(long orderSubmitTime) {
        this.orderSubmitTime = orderSubmitTime;
    }

    public long getOrderSubmitTime() {
        return orderSubmitTime;
    }

    public void setOrderTotalPrice(float orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public void setRestaurant(BeanRestaurant restaurant) {
        this.restaurant = restaurant;
    }

    public String getOrderId() {
        return orderId;
    }
}
