/*
 * Carries one restaurant's details. In test mode the constructor fills the pre-created restaurant
 * with a fixed rating, price, address, coordinates, phone and description, plus three image URLs
 * and three sample dishes.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

/**
 * 首页推荐列表的餐厅详情 r
 */
public class RestaurantDetailsResponse extends PxHttpResponse {
    /**
     * Created at declaration, so getRestaurant returns a non-null object even outside test mode,
     * just without the sample values.
     */
    private BeanRestaurant restaurant = new BeanRestaurant();

    public RestaurantDetailsResponse() {
        if (PxApplication.isTest()) {
            restaurant.setRestaurantId("3");
            restaurant.setRestaurantName("青年餐厅");
            restaurant.setRestaurantRating(3.0F);
            restaurant.setRestaurantPopularity(123);
            restaurant.setRestaurantPersonPrice(75.0F);
            restaurant.setRestaurantAddress("五道口23号");
            restaurant.setRestaurantLongitude(123.0);
            restaurant.setRestaurantLatitude(123.0);
            restaurant.setRestaurantPhone("13000000000");
            restaurant.setRestaurantDescription("主要是大米面条非常好吃这里的饭菜啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊");
            ArrayList<String> listImgs = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                listImgs.add(PxBitmapUtil.getImageUrl());
            }
            restaurant.setRestaurantImages(listImgs);
            ArrayList<BeanDishes> listDishes = new ArrayList<>();
            // All three dishes share id "2" and differ only in the name suffix 0 to 2, so only the
            // name tells them apart.
            for (int i = 0; i < 3; i++) {
                BeanDishes beanDishes = new BeanDishes();
                beanDishes.setDishesId("2");
                beanDishes.setDishesImage(PxBitmapUtil.getImageUrl());
                beanDishes.setDishesName("凉拌黄瓜" + i);
                beanDishes.setDishesPopularity(2377);
                beanDishes.setDishesPrice(23.0F);
                listDishes.add(beanDishes);
            }
            // The dish list hangs off the restaurant, so callers reach the dishes through
            // getRestaurant rather than through a field of this class.
            restaurant.setDishes(listDishes);
        }
    }

    public BeanRestaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(BeanRestaurant restaurant) {
        this.restaurant = restaurant;
    }
}
