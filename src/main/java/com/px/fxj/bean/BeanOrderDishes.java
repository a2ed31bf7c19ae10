/*
 * Sorts an order's dishes into three lists (meat, vegetable, soup), each starting as an empty
 * ArrayList so the getters return a usable list before any setter runs.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

import java.util.ArrayList;
import java.util.List;

public class BeanOrderDishes extends PxBaseBean {
    private List<BeanDishes> meatDishes = new ArrayList<>();
    private List<BeanDishes> vegetableDishes = new ArrayList<>();
    private List<BeanDishes> soupDishes = new ArrayList<>();

    public List<BeanDishes> getMeatDishes() {
        return meatDishes;
    }

    /**
     * Replaces the list reference outright; passing null discards the empty default and
     * getMeatDishes then returns null.
     */
    public void setMeatDishes(List<BeanDishes> meatDishes) {
        this.meatDishes = meatDishes;
    }

    public List<BeanDishes> getVegetableDishes() {
        return vegetableDishes;
    }

    public void setVegetableDishes(List<BeanDishes> vegetableDishes) {
        this.vegetableDishes = vegetableDishes;
    }

    public List<BeanDishes> getSoupDishes() {
        return soupDishes;
    }

    public void setSoupDishes(List<BeanDishes> soupDishes) {
        this.soupDishes = soupDishes;
    }
}
