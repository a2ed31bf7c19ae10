/*
 * Carries one order as a plain bean: its id, submit time, a status code named by the constants
 * below, total price, dish count, table id and table type, an ownership flag, and the restaurant
 * and dish list it belongs to. Getters and setters only store and return values with no checks, so
 * objects and lists are held by reference and anything unset stays at its Java default. toString
 * prints the scalar fields and then the nested restaurant and dish list through their own
 * toString.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

import java.util.List;

/**
 *
 * 注释：每个订单实体
 */
public class BeanOrder extends PxBaseBean {
    /**
     * 等待确认
     */
    public static final int WAIT_CONFIRMED = 0;
    /**
     * 已确认
     */
    public static final int CONFIRMED = 1;
    /**
     * 待付款
     */
    public static final int WAIT_PAY = 2;
    /**
     * 已付款
     */
    public static final int PAY = 3;
    /**
     * 已取消
     */
    public static final int CANCEL = 4;
    /**
     * 已完成
     */
    public static final int FINISH = 5;
    /**
     * 已关闭
     */
    public static final int CLOSED = 6;

    /**
     * Version id read by Java serialization; keeping it fixed lets orders serialized with this
     * value be read back after the class changes.
     */
    private static final long serialVersionUID = -3305278270777980959L;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 下单时间
     */
    private long orderSubmitTime;
    /**
     * 结果状态
     */
    private int orderResultType;
    /**
     * 订单总价
     */
    private float orderTotalPrice;
    /**
     * 订单菜品数量
     */
    private int orderDishesCount;
    /**
     * 餐台id
     */
    private String tableId;
    /**
     * 是否是用户自己订单
     */
    private boolean isOwner;
    /**
     * 餐台类型
     */
    private String tableType;

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableId() {
        return tableId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * 餐厅对象
     */
    private BeanRestaurant restaurant;
    /**
     * 菜品列表
     */
    private List<BeanDishes> dishes;

    public int getOrderDishesCount() {
        return orderDishesCount;
    }

    public void setOrderDishesCount(int orderDishesCount) {
        this.orderDishesCount = orderDishesCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getOrderSubmitTime() {
        return orderSubmitTime;
    }

    public void setOrderSubmitTime(long orderSubmitTime) {
        this.orderSubmitTime = orderSubmitTime;
    }

    public int getOrderResultType() {
        return orderResultType;
    }

    /**
     * Accepts any int; the constants 0 to 6 name the known states, but nothing here rejects other
     * values, so callers comparing against them must handle unknown codes.
     */
    public void setOrderResultType(int orderResultType) {
        this.orderResultType = orderResultType;
    }

    public float getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(float orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public BeanRestaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(BeanRestaurant restaurant) {
        this.restaurant = restaurant;
    }

    public List<BeanDishes> getDishes() {
        return dishes;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getDishes, and passing null makes getDishes return null.
     */
    public void setDishes(List<BeanDishes> dishes) {
        this.dishes = dishes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeanOrder beanOrder = (BeanOrder)o;

        return !(orderResultType != beanOrder.orderResultType);

    }

    @Override
    public int hashCode() {
        return orderResultType;
    }

    @Override
    public String toString() {
        // The restaurant part expands to BeanRestaurant's full toString, which itself includes
        // that restaurant's dish list, so one order can print a long string.
        return "BeanOrder{" +
                "orderId='" + orderId + '\'' +
                ", orderSubmitTime=" + orderSubmitTime +
                ", orderResultType=" + orderResultType +
                ", orderTotalPrice=" + orderTotalPrice +
                ", orderDishesCount=" + orderDishesCount +
                ", tableId='" + tableId + '\'' +
                ", isOwner=" + isOwner +
                ", tableType='" + tableType + '\'' +
                ", restaurant=" + restaurant +
                ", dishes=" + dishes +
                '}';
    }
}
