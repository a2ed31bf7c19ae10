/*
 * Holds the list of dish types for a restaurant. When PxApplication.isTest() is true, the
 * constructor turns each entry of name into a BeanDishesType. Otherwise the list stays empty until
 * setDishesTypes replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;

public class GetRestaurantDishesTypeResponse extends PxHttpResponse{
	private ArrayList<BeanDishesType> dishesTypes = new ArrayList<BeanDishesType>();
	/**
	 * The nine labels are used in array order, so the first label becomes the first type.
	 */
	private String[] name = {"全部","火锅","快餐","海鲜","肉类","凉菜","汤类","推荐","其他"};
	public GetRestaurantDishesTypeResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i < name.length;i++){
				BeanDishesType bean = new BeanDishesType();
				// Ids come from the static BeanDishesType.id counter, not from i. A second
				// construction therefore continues the numbering where the first stopped.
				bean.setDishesTypeId(BeanDishesType.id++ +"");
				bean.setDishesTypeName(name[i]);
				dishesTypes.add(bean);
			}
		}
	}

	public ArrayList<BeanDishesType> getDishesTypes() {
		return dishesTypes;
	}

	public void setDishesTypes(ArrayList<BeanDishesType> dishesTypes) {
		this.dishesTypes = dishesTypes;
	}
}
