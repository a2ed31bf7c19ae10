/*
 * Carries the order id returned when an order is submitted; it starts as an empty string, or as a
 * fixed sample id in test mode.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.http.PxHttpResponse;

public class SubmitOrderResponse extends PxHttpResponse{

	private String orderId;
	
	
	public String getOrderId() {
		return orderId;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public SubmitOrderResponse(){
		orderId = new String();
		
		if(PxApplication.isTest()){
			orderId = "123456";
		}
	}
}
