/*
 * Carries one dish's details. The dish is created in the constructor before the test check, so it
 * is never null unless setDishes(null) is called. In test mode it gets sample values, a restaurant
 * with an id and a distance, and a description with a title and content.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesDescription;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

/**
 * 菜单详情-(餐厅点菜的菜单详情) r
 */
public class RestaurantDishesDetailsResponse extends PxHttpResponse {
    private BeanDishes dishes;
    public RestaurantDishesDetailsResponse() {
        dishes = new BeanDishes();
        if (PxApplication.isTest()) {
            BeanRestaurant restaurant = new BeanRestaurant();
            restaurant.setRestaurantId("2");
            // The distance is set on the restaurant here and again on the dish below, with the
            // same value of 200 in both places.
            restaurant.setRestaurantDistance(200);
            dishes.setRestaurant(restaurant);
            dishes.setDishesId("3");
            dishes.setDishesName("宫保鸡丁");
            dishes.setDishesPopularity(1230);
            dishes.setDishesDistance(200);
            dishes.setDishesImage(PxBitmapUtil.getImageUrl());
            dishes.setDishesPrice(10.0F);
            BeanDishesDescription dishesDescription = new BeanDishesDescription();
            dishesDescription.setDesContent("500g、蔬菜 500g、面粉200g.");
            dishesDescription.setDesTitle("配料：");
            dishes.setDishesDescription(dishesDescription);
        }
    }

    public BeanDishes getDishes() {
        return dishes;
    }

    public void setDishes(BeanDishes dishes) {
        this.dishes = dishes;
    }
}
