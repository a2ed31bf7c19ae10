/*
 * Holds a list of dishes, each linked to a restaurant. When PxApplication.isTest() is true, the
 * constructor adds 30 random samples that all have id "1". Otherwise the list stays empty until
 * setDishes replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class GetDichesListResponse extends PxHttpResponse{
	private ArrayList<BeanDishes> dishes = new ArrayList<BeanDishes>();
	public GetDichesListResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i < 30;i++){
				BeanDishes bean = new BeanDishes();
				bean.setDishesName(BeanDishes.getName());
				// Math.random() is in [0,1), so the popularity is an int from 0 to 999. For
				// example, 0.4567 gives 456.
				bean.setDishesPopularity((int) (1000*Math.random()));
				bean.setDishesId("1");
				// The cast to int truncates, so the price is a whole number from 0 to 99 stored
				// through the float setter. For example, 73.9 becomes 73.
				bean.setDishesPrice((int) (float) (Math.random()*100));
				bean.setDishesImage(PxBitmapUtil.getImageUrl());
				BeanRestaurant r = new BeanRestaurant();
				r.setRestaurantAddress("北京五道口");
				// The distance is truncated the same way, giving a value from 0 to 999.
				r.setRestaurantDistance((int) (Math.random()*1000));
				bean.setRestaurant(r);
				this.dishes.add(bean);
			}
		}
	}
	public ArrayList<BeanDishes> getDishes() {
		return dishes;
	}

	public void setDishes(ArrayList<BeanDishes> dishes) {
		this.dishes = dishes;
	}
}
