/*
 * Serializable data holder for a booking order: booker name, phone, number, deposit, remark, two
 * timestamps, the restaurant and a list of dishes. Accessors store and return references as given,
 * with no checks. Unlike BeanApp, these setters return void and cannot be chained.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

import java.util.List;

public class BeanBookOrder extends PxBaseBean {

    /**
     * Status codes 0 to 6, declared out of numeric order; this class never reads them, so callers
     * decide which int field holds them.
     */
    public final static int CONFIRMED = 1;
    public final static int WAIT_CONFIRMED = 0;
    public final static int PAY = 3;
    public final static int WAIT_PAY = 2;
    public final static int CANCEL = 4;
    public final static int FINISH = 5;
    public final static int CLOSED = 6;

    /**
     * Overrides the base class's value of 1L; Java serialization checks stored copies against this
     * number, so changing it makes them unreadable.
     */
    private static final long serialVersionUID = 6075385176328089145L;

    private String bookOrderId;
    private long bookOrderTime;
    private long bookOrderSubmitTime;
    private int bookOrderType;
    private int bookOrderResultType;
    private String bookOrderUserName;
    private String bookOrderPhone;
    private String bookOrderNumber;
    /**
     * An int, so the deposit can only hold whole units.
     */
    private int bookOrderDeposit;
    private String bookOrderRemark;
    private BeanRestaurant restaurant;
    /**
     * Null until setDishes is called; getDishes returns this same list instance, so changes made
     * through it alter the order.
     */
    private List<BeanDishes> dishes;


    public String getBookOrderUserName() {
        return bookOrderUserName;
    }

    public void setBookOrderUserName(String bookOrderUserName) {
        this.bookOrderUserName = bookOrderUserName;
    }

    public String getBookOrderPhone() {
        return bookOrderPhone;
    }

    public void setBookOrderPhone(String bookOrderPhone) {
        this.bookOrderPhone = bookOrderPhone;
    }

    public String getBookOrderRemark() {
        return bookOrderRemark;
    }

    public void setBookOrderRemark(String bookOrderRemark) {
        this.bookOrderRemark = bookOrderRemark;
    }

    public List<BeanDishes> getDishes() {
        return dishes;
    }

    public void setDishes(List<BeanDishes> dishes) {
        this.dishes = dishes;
    }

    public String getBookOrderId() {
        return bookOrderId;
    }

    public void setBookOrderId(String bookOrderId) {
        this.bookOrderId = bookOrderId;
    }

    public long getBookOrderTime() {
        return bookOrderTime;
    }

    public void setBookOrderTime(long bookOrderTime) {
        this.bookOrderTime = bookOrderTime;
    }

    public long getBookOrderSubmitTime() {
        return bookOrderSubmitTime;
    }

    public void setBookOrderSubmitTime(long bookOrderSubmitTime) {
        this.bookOrderSubmitTime = bookOrderSubmitTime;
    }

    public int getBookOrderType() {
        return bookOrderType;
    }

    public void setBookOrderType(int bookOrderType) {
        this.bookOrderType = bookOrderType;
    }

    public int getBookOrderResultType() {
        return bookOrderResultType;
    }

    public void setBookOrderResultType(int bookOrderResultType) {
        this.bookOrderResultType = bookOrderResultType;
    }

    public String getBookOrderNumber() {
        return bookOrderNumber;
    }

    public void setBookOrderNumber(String bookOrderNumber) {
        this.bookOrderNumber = bookOrderNumber;
    }

    public int getBookOrderDeposit() {
        return bookOrderDeposit;
    }

    public void setBookOrderDeposit(int bookOrderDeposit) {
        this.bookOrderDeposit = bookOrderDeposit;
    }

    public BeanRestaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(BeanRestaurant restaurant) {
        this.restaurant = restaurant;
    }
}
