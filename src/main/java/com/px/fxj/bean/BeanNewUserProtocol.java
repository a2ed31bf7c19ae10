package com.px.fxj.bean;

/**
 * Socket envelope announcing the user at the table: type "publish", the table address and the body.
 */
public class BeanNewUserProtocol {

	private String type;
	private String address;
	private BeanNewUser body;

	public void setType(String type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBody(BeanNewUser body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "BeanNewUserProtocol{" +
				"type='" + type + '\'' +
				", address='" + address + '\'' +
				", body=" + body +
				'}';
	}
}
