/*
 * Holds two parallel result lists for a search, one of dishes and one of restaurants. When
 * PxApplication.isTest() is true, the constructor adds three pairs. The dish and restaurant at
 * index i share the values i for distance and popularity, and the restaurant also gets i as its
 * person price. Otherwise both lists stay empty until their setters replace them.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class GetSearchAllDishResponse extends PxHttpResponse{

	private ArrayList<BeanDishes> dList = new ArrayList<BeanDishes>();
	private ArrayList<BeanRestaurant> rList = new ArrayList<BeanRestaurant>();
	
	public GetSearchAllDishResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i<3;i++){
				BeanDishes dBean = new BeanDishes();
				BeanRestaurant rBean = new BeanRestaurant();
				dBean.setDishesImage(PxBitmapUtil.getImageUrl());
				rBean.setRestaurantImage(PxBitmapUtil.getImageUrl());
				dBean.setDishesDistance(i);
				rBean.setRestaurantDistance(i);
				dBean.setDishesName("全聚德精品烤鸭");
				rBean.setRestaurantName("九头鸟酒店");
				dBean.setDishesPopularity(i);
				rBean.setRestaurantPopularity(i);
				// This relies on a new BeanDishes already returning a non-null restaurant from
				// getRestaurant(). The call sets the name on that embedded object rather than
				// attaching a new one.
				dBean.getRestaurant().setRestaurantName("老马龙虾店.成府路35号");
				rBean.setRestaurantPersonPrice(i);
				dList.add(dBean);
				rList.add(rBean);
			}
		}
	}
	public ArrayList<BeanDishes> getDishs() {
		return dList;
	}
	public ArrayList<BeanRestaurant> getRestaurants() {
		return rList;
	}
	/**
	 * setDishs and setRestaurants each replace one list by reference. They do not keep the two
	 * lists the same length.
	 */
	public void setDishs(ArrayList<BeanDishes> list) {
		this.dList = list;
	}
	public void setRestaurants(ArrayList<BeanRestaurant> list) {
		this.rList = list;
	}
	
}
