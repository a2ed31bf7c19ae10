/*
 * Carries the results of a combined search over dishes and restaurants in two separate lists. In
 * test mode the constructor adds ten dish and restaurant pairs with fixed names, prices, distances
 * and images.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单/餐厅 全部搜索
 */
public class OverallSearchResponse extends PxHttpResponse {
    /**
     * Both lists start empty rather than null, so callers can iterate over them even when no
     * results were set.
     */
    private List<BeanDishes> dishes = new ArrayList<>();
    private List<BeanRestaurant> restaurants = new ArrayList<>();

    public OverallSearchResponse() {
        if (PxApplication.isTest()) {
            // Each pass adds one dish and one restaurant with the same id, "0" to "9", so both
            // lists end with ten entries in matching order.
            for (int i = 0; i < 10; i++) {
                BeanDishes beanDishe = new BeanDishes();
                beanDishe.setDishesId("" + i);
                beanDishe.setDishesName("宫保鸡丁");
                beanDishe.setDishesPrice(15.5f);
                beanDishe.setDishesImage("http://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superplus/img/logo_white_ee663702.png");
                beanDishe.setDishesPopularity(123);
                dishes.add(beanDishe);
                BeanRestaurant restaurant = new BeanRestaurant();
                restaurant.setRestaurantId("" + i);
                restaurant.setRestaurantName("哈哈");
                restaurant.setRestaurantAddress("北京市海淀区五道口");
                restaurant.setRestaurantDistance(200);
                restaurant.setRestaurantImage("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superplus/img/logo_white_ee663702.png");
                restaurants.add(restaurant);
            }
        }
    }

    public List<BeanDishes> getDishes() {
        return dishes;
    }

    /**
     * The setters replace the list outright, so passing null makes the matching getter return
     * null.
     */
    public void setDishes(List<BeanDishes> dishes) {
        this.dishes = dishes;
    }

    public List<BeanRestaurant> getRestaurants() {
        return restaurants;
    }

    public void setRestaurants(List<BeanRestaurant> restaurants) {
        this.restaurants = restaurants;
    }


}
