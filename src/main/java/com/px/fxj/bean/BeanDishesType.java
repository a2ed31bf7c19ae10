/*
 * Serializable dish category holding an id, a name and the dishes in it. The list is reachable
 * both as the public field and through the accessors, which share one reference.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

import java.util.ArrayList;

/** 
 * 商品分类
 */
public class BeanDishesType extends PxBaseBean {
    private String dishesTypeId = "";
    private String dishesTypeName = "";
    public ArrayList<BeanDishes> dishes = new ArrayList<>();
    public static int id;

    public String getDishesTypeId() {
        return dishesTypeId;
    }

    public void setDishesTypeId(String dishesTypeId) {
        this.dishesTypeId = dishesTypeId;

    }

    public String getDishesTypeName() {
        return dishesTypeName;
    }

    public void setDishesTypeName(String dishesTypeName) {
        this.dishesTypeName = dishesTypeName;
    }

    public ArrayList<BeanDishes> getDishes() {
        return dishes;
    }

    /**
     * Replaces the list reference rather than copying it, and returns this for chaining.
     */
    public BeanDishesType setDishes(ArrayList<BeanDishes> dishes) {
        this.dishes = dishes;

        return this;
    }
}
