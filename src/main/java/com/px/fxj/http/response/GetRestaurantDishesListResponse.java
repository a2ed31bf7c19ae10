/*
 * Holds a restaurant's dish list. When PxApplication.isTest() is true, the constructor adds 29
 * random dishes, each with its own BeanDishesType. Otherwise the list stays empty until setDishes
 * replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class GetRestaurantDishesListResponse extends PxHttpResponse{
	private ArrayList<BeanDishes> dishes = new ArrayList<BeanDishes>();
	public GetRestaurantDishesListResponse(){
		if(PxApplication.isTest()){
			// The loop starts at 1, so it runs for i = 1 to 29 and adds 29 dishes.
			for(int i = 1;i < 30;i++){
				BeanDishes bean = new BeanDishes();
				// BeanDishes.id is a static counter, and the post-increment uses its current value
				// before adding one. Ids therefore keep rising across every construction that uses
				// the counter, rather than restarting per response.
				bean.setDishesId(BeanDishes.id++ +"");
				bean.setDishesName(BeanDishes.getName());
				bean.setDishesPrice((int)(100*Math.random()));
				bean.setDishesPopularity((int) (1000*Math.random()));
				bean.setDishesImage(PxBitmapUtil.getImageUrl());
				BeanDishesType type = new BeanDishesType();
				// Each dish gets a distinct type id equal to i, from "1" to "29".
				type.setDishesTypeId(i+"");
				bean.setDishesType(type);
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
