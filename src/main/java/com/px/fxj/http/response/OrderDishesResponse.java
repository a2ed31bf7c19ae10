/*
 * Carries a menu grouped into meat, vegetable and soup lists; in test mode the constructor creates
 * twenty sample dishes and sorts them by index into the three lists held by the BeanOrderDishes
 * object.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanOrderDishes;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.List;

/**
 * 点菜
 */
public class OrderDishesResponse extends PxHttpResponse{
    private BeanOrderDishes orderDishes = new BeanOrderDishes();

    public OrderDishesResponse() {
        if(PxApplication.isTest()){
            // Dishes are added to the lists these getters return, so the getters must return
            // non-null, modifiable lists for the constructor to work.
            List<BeanDishes> meatDishes = orderDishes.getMeatDishes();
            List<BeanDishes> vegetableDishes = orderDishes.getVegetableDishes();
            List<BeanDishes> soupDishes = orderDishes.getSoupDishes();

            for(int i = 0;i < 20; i ++){
                BeanDishes beanGreens = new BeanDishes();
                beanGreens.setDishesImage(PxBitmapUtil.getImageUrl());
                beanGreens.setDishesName("宫保鸡丁"+i);
                beanGreens.setDishesPopularity( i+154 );
                beanGreens.setDishesPrice(i+ 541);
                // Index 0 to 9 gives ten meat dishes, 10 to 16 gives seven vegetable dishes, and
                // 17 to 19 gives three soups.
                if(i<10) {
                    meatDishes.add(beanGreens);
                }else if(i>=10&&i<=16) {
                    vegetableDishes.add(beanGreens);
                } else{
                    soupDishes.add(beanGreens);
                }
            }
        }
    }

    public void setOrderDishes(BeanOrderDishes orderDishes) {
        this.orderDishes = orderDishes;
    }

    public BeanOrderDishes getOrderDishes() {
        return orderDishes;
    }
}
