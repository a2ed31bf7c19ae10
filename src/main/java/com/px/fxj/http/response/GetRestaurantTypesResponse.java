/*
 * Holds the list of restaurant types. When PxApplication.isTest() is true, the constructor builds
 * one type per label in data. Otherwise the list stays empty until setRestaurantTypes replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanRestaurantType;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;

public class GetRestaurantTypesResponse extends PxHttpResponse{
	private ArrayList<BeanRestaurantType> restaurantTypes = new ArrayList<BeanRestaurantType>();
	public GetRestaurantTypesResponse(){
		if(PxApplication.isTest()){
			String[] data ={"全部分类","自助餐","日本料理","各式火锅","湘菜","海鲜"};
			for(int i = 0;i< data.length;i++){
				BeanRestaurantType bean = new BeanRestaurantType();
				// The id is the array index as text, from "0" to "5". A type can therefore be
				// mapped back to its label by position.
				bean.setTypeId(""+i);
				bean.setTypeName(data[i]);
				restaurantTypes.add(bean);
			}
		}
	}
	public ArrayList<BeanRestaurantType> getRestaurantTypes() {
		return restaurantTypes;
	}

	/**
	 * Replaces the list reference without copying it.
	 */
	public void setRestaurantTypes(ArrayList<BeanRestaurantType> restaurantTypes) {
		this.restaurantTypes = restaurantTypes;
	}

}
