/*
 * Holds the restaurant list carried by this response. The constructor always starts with an empty
 * list, and when PxApplication.isTest() is true it fills the list with ten generated restaurants
 * of five generated dishes each.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class RestaurantListResponse extends PxHttpResponse{

	private ArrayList<BeanRestaurant> restaurants;
	
	public ArrayList<BeanRestaurant> getRestaurants() {
		return restaurants;
	}

	public void setRestaurants(ArrayList<BeanRestaurant> restaurants) {
		this.restaurants = restaurants;
	}

	public RestaurantListResponse(){
		restaurants = new ArrayList<BeanRestaurant>();
		if(PxApplication.isTest()){
			BeanRestaurant restaurant ;
			ArrayList<String> listImgs=new ArrayList<>();
			ArrayList<BeanDishes> dishes;
			BeanDishes dish;
			for (int i=0;i<10;i++){
				restaurant=new BeanRestaurant();
				
				restaurant.setRestaurantAddress("成府路23号13号线五道口"+i);
				// Distance, per-person price and popularity all scale with the index, so
				// restaurant 3 gets 300 for each, while every rating is 3.
				restaurant.setRestaurantDistance(i*100);
				listImgs.add(PxBitmapUtil.getImageUrl());
				restaurant.setImg(PxBitmapUtil.getImageUrl());
				restaurant.setRestaurantName("青年餐厅"+i);
				restaurant.setRestaurantPersonPrice(i*100);
				restaurant.setRestaurantPopularity(i*100);
				restaurant.setRestaurantRating(3f);
				// Each restaurant gets a fresh dish list, so no two restaurants share one list
				// object.
				dishes=new ArrayList<>();
				for(int j=0;j<5;j++)
				{
					dish=new BeanDishes();
					dish.setDishesImage(PxBitmapUtil.getImageUrl());
					dish.setDishesName(BeanDishes.getName());
					dishes.add(dish);
				}
				restaurant.setDishes(dishes);
				restaurants.add(restaurant);
			}

		}
	}
}
