package com.px.fxj.bean;

/**
 * Text of a system notice (socket type 8, the ret of BeanSynergyMessageProtocol).
 */
public class BeanSynergyMessage {

	private String message;
	private String userId;

	public String getMessage() {
		return message;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "BeanSynergyMessage{" +
				"message='" + message + '\'' +
				", userId='" + userId + '\'' +
				'}';
	}
}
