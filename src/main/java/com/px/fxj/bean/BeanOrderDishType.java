/*
 * Groups the dishes of one category inside an order detail under a type id and display name; all
 * three fields are null until set, and the dish list is shared by reference.
 */
package com.px.fxj.bean;

import java.util.List;

public class BeanOrderDishType {
    private String dishesTypeId;

    private String dishesTypeName;

    private List<BeanDishes> dishes;

    public void setDishes(List<BeanDishes> dishes) {
        this.dishes = dishes;
    }

    public List<BeanDishes> getDishes() {
        return dishes;
    }

    public void setDishesTypeId(String dishesTypeId) {
        this.dishesTypeId = dishesTypeId;
    }

    public String getDishesTypeId() {
        return dishesTypeId;
    }

    public String getDishesTypeName() {
        return dishesTypeName;
    }

    public void setDishesTypeName(String dishesTypeName) {
        this.dishesTypeName = dishesTypeName;
    }
}
