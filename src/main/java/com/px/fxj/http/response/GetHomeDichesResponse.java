/*
 * Holds the dishes list for a home screen. When PxApplication.isTest() is true, the constructor
 * adds 26 samples. Each sample sets only the name, popularity and image, so the other fields keep
 * their BeanDishes defaults.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class GetHomeDichesResponse extends PxHttpResponse{
	private ArrayList<BeanDishes> dishes = new ArrayList<BeanDishes>();
	public GetHomeDichesResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i < 26;i++){
				BeanDishes bean = new BeanDishes();
				// The name comes from the static BeanDishes.getName(), called once per dish.
				bean.setDishesName(BeanDishes.getName());
				// Truncating random times 1000 gives an int from 0 to 999.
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
