/*
 * Holds the list of booking orders carried by this response. When PxApplication.isTest() is true,
 * the constructor fills the list with 30 sample orders, each with its own restaurant. Otherwise
 * the list stays empty until setBookOrders replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanBookOrder;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;
import java.util.Random;

public class BookOrederListResponse extends PxHttpResponse{
	private ArrayList<BeanBookOrder> orders = new ArrayList<BeanBookOrder>();
	public BookOrederListResponse(){
		if(PxApplication.isTest()){
			// Loop for i = 0 to 29. For example, i = 12 gives id "112" and number "1012".
			for(int i = 0;i < 30;i++){
				BeanBookOrder bean = new BeanBookOrder();
				bean.setBookOrderDeposit(1);
				bean.setBookOrderId("1"+i);
				bean.setBookOrderNumber("10"+i);
				bean.setBookOrderResultType(new Random().nextInt(7));
				bean.setBookOrderSubmitTime(1232778888l);
				bean.setBookOrderTime(243556588l);
				bean.setBookOrderType(new Random().nextInt(2));
				BeanRestaurant restaurant = new BeanRestaurant();
				bean.setRestaurant(restaurant);
				ArrayList<String>images = new ArrayList<String>();
				for(int k = 0;k<4;k++){
					images.add(PxBitmapUtil.getImageUrl());
				}
				restaurant.setRestaurantImages(images);
				restaurant.setRestaurantId("1");
				restaurant.setRestaurantName("李四菜馆");
				orders.add(bean);
			}
		}
	}
	public ArrayList<BeanBookOrder> getBookOrders() {
		return orders;
	}
	/**
	 * Stores the given list reference without copying it. A null argument is stored as is.
	 */
	public void setBookOrders(ArrayList<BeanBookOrder> bookOrders) {
		this.orders = bookOrders;
	}
}
