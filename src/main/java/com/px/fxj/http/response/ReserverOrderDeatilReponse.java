/*
 * Carries one reservation order detail. The field is null unless test mode is on or setBookOrders
 * is called. In test mode the constructor builds one sample booking, with a restaurant that holds
 * four image URLs and a single dish.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanBookOrder;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 订单详情-预定  res
 */
public class ReserverOrderDeatilReponse extends PxHttpResponse{
    /**
     * The accessors are named getBookOrders and setBookOrders, but they read and write this one
     * bean.
     */
    private BeanBookOrder bean;

    public ReserverOrderDeatilReponse() {
        if(PxApplication.isTest()){
            bean = new BeanBookOrder();
            bean.setBookOrderPhone("1325555241");
            bean.setBookOrderRemark("预定");
            bean.setBookOrderUserName("王五");
            bean.setBookOrderDeposit(1);
            bean.setBookOrderId("1");
            bean.setBookOrderNumber("10");
            bean.setBookOrderResultType(2);
            bean.setBookOrderSubmitTime(12327788L);
            bean.setBookOrderTime(2435565L);
            // The booking type is random, either 0 or 1, so repeated test builds can show either
            // kind.
            bean.setBookOrderType( new Random().nextInt(2) );

            BeanRestaurant restaurant = new BeanRestaurant();
            bean.setRestaurant(restaurant);
            ArrayList<String> images = new ArrayList<String>();
            for(int k = 0;k < 4;k ++){
                images.add(PxBitmapUtil.getImageUrl());
            }
            restaurant.setRestaurantImages(images);
            restaurant.setRestaurantId("1");
            restaurant.setRestaurantName("张三菜馆");
            restaurant.setRestaurantAddress("同乐府");
            // Setting the restaurant again after it is filled means the booking ends up with the
            // filled values whatever the first setRestaurant call did with the object.
            bean.setRestaurant(restaurant);
            List<BeanDishes> beanDishess = new ArrayList<>();
            BeanDishes beanDishes = new BeanDishes();
            beanDishes.setDishesId("1");
            beanDishes.setDishesImage(PxBitmapUtil.getImageUrl());
            beanDishes.setDishesName("烤鱼");
            // The single dish line has number 2, price 40.5 and a remark.
            beanDishes.setDishesNumber(2);
            beanDishes.setDishesPrice(40.5f);
            beanDishes.setDishesRemark("微辣");
            beanDishess.add(beanDishes);
            bean.setDishes(beanDishess);
        }
    }

    public BeanBookOrder getBookOrders() {
        return bean;
    }

    public void setBookOrders(BeanBookOrder bookOrders) {
        this.bean = bookOrders;
    }
}
