/*
 * Holds a sorted list of restaurant dishes. When PxApplication.isTest() is true, the constructor
 * adds 29 random dishes without a type. Otherwise the list stays empty until setDishes replaces
 * it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class GetRestaurantDishesSortListResponse extends PxHttpResponse{
	private ArrayList<BeanDishes> dishes = new ArrayList<BeanDishes>();
	public GetRestaurantDishesSortListResponse(){
		if(PxApplication.isTest()){
			for(int i = 1;i < 30;i++){
				BeanDishes bean = new BeanDishes();
				// The id is the decimal text of i times a random value in [0,1), so it lies below
				// i. For example, i = 5 with random 0.5 gives "2.5".
				bean.setDishesId(i*Math.random()+"");
				bean.setDishesName(BeanDishes.getName());
				// The price is truncated to a whole number from 0 to 99, and the popularity on the
				// next line to 0 to 999.
				bean.setDishesPrice((int)(100*Math.random()));
				bean.setDishesPopularity((int) (1000*Math.random()));
				bean.setDishesImage(PxBitmapUtil.getImageUrl());
				dishes.add(bean);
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
