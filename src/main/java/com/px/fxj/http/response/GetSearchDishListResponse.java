/*
 * Holds a list of dishes found by a search. When PxApplication.isTest() is true, the constructor
 * adds 20 identical dishes with a fixed name, popularity 200 and price 50.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class GetSearchDishListResponse extends PxHttpResponse{
	/**
	 * The field has package access, not private, so classes in the same package can reach it
	 * directly.
	 */
	ArrayList<BeanDishes> list = new ArrayList<BeanDishes>();
	public GetSearchDishListResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i < 20;i++){
				BeanDishes bean = new BeanDishes();
				bean.setDishesImage(PxBitmapUtil.getImageUrl());
				bean.setDishesName("麻辣小龙虾");
				bean.setDishesPopularity(200);
				bean.setDishesPrice(50f);
				// This relies on a new BeanDishes returning a non-null type from getDishesType().
				// The name is set on that embedded object.
				bean.getDishesType().setDishesTypeName("热菜类");
				list.add(bean);
			}
		}
	}

	public ArrayList<BeanDishes> getDishList() {
		return list;
	}

	public void setDishList(ArrayList<BeanDishes> list) {
		this.list = list;
	}
}
