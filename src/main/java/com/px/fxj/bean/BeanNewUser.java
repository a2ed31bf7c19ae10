/*
 * Holds the joining user's type code, id and nickname; it has setters only, and toString prints
 * all three fields.
 */
package com.px.fxj.bean;

/**
 * The user joining the table (socket type 5).
 */
public class BeanNewUser {

	private int type;
	private String userId;
	private String nickName;

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		return "BeanNewUser{" +
				"type=" + type +
				", userId='" + userId + '\'' +
				", nickName='" + nickName + '\'' +
				'}';
	}
}
