/*
 * Holds one barrage notice: sender id and name, a status code and a message text;
 * BeanBarrageProtocol carries it as its body.
 */
package com.px.fxj.bean;

/**
 * 弹幕 (socket type 7). status: 1 done ordering, 2 hurry up, 3 like, 4 +1, 5 -1.
 */
public class BeanBarrage {

	private int type;
	private String userId;
	private int status;
	private String name;
	private String message;

	public String getUserId() {
		return userId;
	}

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Prints all five fields, message included, though only userId, status and name have getters.
	 */
	@Override
	public String toString() {
		return "BeanBarrage{" +
				"type=" + type +
				", userId='" + userId + '\'' +
				", status=" + status +
				", name='" + name + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}
