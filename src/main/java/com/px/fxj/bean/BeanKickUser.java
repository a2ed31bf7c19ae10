package com.px.fxj.bean;

/**
 * 踢人 (socket type 6): userId is the user removed from the table.
 */
public class BeanKickUser {

	private int type;
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "BeanKickUser{" +
				"type=" + type +
				", userId='" + userId + '\'' +
				'}';
	}
}
