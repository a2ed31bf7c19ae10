/*
 * Holds one screen message. The setters fill all five fields, but only userId and name can be read
 * back; the other fields show up only in toString.
 */
package com.px.fxj.bean;

/**
 * 暖屏 message (socket type 7 with status 9): name carries the text.
 */
public class BeanScreenMsg {

	/**
	 * The socket message type. Nothing in this class checks it against 7, or checks status against
	 * 9; the setters store whatever they are given.
	 */
	private int type;
	private String userId;
	private String name;
	private String value;
	private int status;

	public String getUserId() {
		return userId;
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

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "BeanScreenMsg{" +
				"type=" + type +
				", userId='" + userId + '\'' +
				", name='" + name + '\'' +
				", value='" + value + '\'' +
				", status=" + status +
				'}';
	}
}
