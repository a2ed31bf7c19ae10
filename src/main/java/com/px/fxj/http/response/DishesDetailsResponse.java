/*
 * Holds the details of one dish. When PxApplication.isTest() is true, the constructor fills the
 * default BeanDishes with a fixed sample: restaurant, name, popularity 1230, distance 200, price
 * 10 and a description. Otherwise the dish keeps its default values until setDishes replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesDescription;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

public class DishesDetailsResponse extends PxHttpResponse{
	private BeanDishes dishes = new BeanDishes();
	public DishesDetailsResponse(){
		if(PxApplication.isTest()){
			BeanRestaurant restaurant = new BeanRestaurant();
			restaurant.setRestaurantId("2");
			restaurant.setRestaurantName("青年餐厅五道口店");
			// The restaurant is built and attached first, so the dish refers to it before any dish
			// field is set.
			dishes.setRestaurant(restaurant);
			dishes.setDishesId("3");
			dishes.setDishesName("宫保鸡丁");
			dishes.setDishesPopularity(1230);
			dishes.setDishesDistance(200);
			dishes.setDishesImage(PxBitmapUtil.getImageUrl());
			dishes.setDishesPrice(10f);
			BeanDishesDescription dishesDescription =  new BeanDishesDescription();
			dishesDescription.setDesContent("500g、蔬菜 500g、面粉200g.");
			dishesDescription.setDesTitle("配料：");
			dishes.setDishesDescription(dishesDescription);
		}
	}
	
	
	public BeanDishes getDishes() {
		return dishes;
	}

	/**
	 * Replaces the whole dish object by reference. Any sample data from the constructor is
	 * dropped.
	 */
	public void setDishes(BeanDishes dishes) {
		this.dishes = dishes;
	}

}
