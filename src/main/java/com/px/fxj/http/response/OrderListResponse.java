/*
 * Carries the user's order list; in test mode the constructor builds thirty sample orders. Each
 * order gets its own restaurant with four image URLs and a list of four named dishes, and counts
 * and totals grow with the loop index.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 订单列表 res
 */
public class OrderListResponse extends PxHttpResponse{
    private ArrayList<BeanOrder> orders = new ArrayList<>();

    public OrderListResponse() {
        if(PxApplication.isTest()){
            for(int i = 0;i < 30;i ++){
                BeanOrder beanMenu = new BeanOrder();
                // Even indices mark the user as owner, so owned and not-owned orders alternate
                // down the list.
                beanMenu.setIsOwner(i % 2 == 0);
                beanMenu.setOrderId(System.currentTimeMillis()+"");
                // The result type is a random value from 0 to 6 inclusive, so it changes between
                // runs.
                beanMenu.setOrderResultType(new Random().nextInt(7));
                beanMenu.setOrderSubmitTime(123444L);
                // Counts run from 1 to 30 and totals from 200 to 6000; for example, i = 4 gives 5
                // dishes and a total of 1000.
                beanMenu.setOrderDishesCount( (i+1));
                beanMenu.setOrderTotalPrice( (i+1) *200);
                BeanRestaurant restaurant = new BeanRestaurant();
                beanMenu.setRestaurant(restaurant);
                ArrayList<String> images = new ArrayList<String>();
                for(int k = 0;k < 4;k ++){
                    images.add(PxBitmapUtil.getImageUrl());
                }
                restaurant.setRestaurantImages(images);
                restaurant.setRestaurantImage(PxBitmapUtil.getImageUrl());
                restaurant.setRestaurantId("1");
                restaurant.setRestaurantName("张三菜馆");
                beanMenu.setRestaurant(restaurant);
                List<BeanDishes> beanDishes = new ArrayList<>();
                beanMenu.setDishes(beanDishes);
                // Dish ids are "1" to "4" in every order, and all four dishes share one name.
                for(int k = 0;k < 4;k ++){
                    BeanDishes beanDishes1 = new BeanDishes();
                    beanDishes1.setDishesId((k+1)+"");
                    beanDishes1.setDishesName("草鱼");
                    beanDishes.add(beanDishes1);
                }
                orders.add(beanMenu);
            }
        }
    }

    public ArrayList<BeanOrder> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<BeanOrder> orders) {
        this.orders = orders;
    }
}
