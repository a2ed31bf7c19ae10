package com.px.fxj.bean;

/**
 * Data of a system message: action "save" means userId saved the order orderId.
 */
public class BeanSysMsgData {

	private String action;
	private String userId;
	private String orderId;

	public String getAction() {
		return action;
	}

	public String getUserId() {
		return userId;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "BeanSysMsgData{" +
				"action='" + action + '\'' +
				", userId='" + userId + '\'' +
				", orderId='" + orderId + '\'' +
				'}';
	}
}
