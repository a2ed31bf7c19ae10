package com.px.fxj.bean;

/**
 * Socket envelope for removing a user from the table: type "publish", the table address and the body.
 */
public class BeanKickUserProtocol {

	private String type;
	private String address;
	private BeanKickUser body;

	public void setType(String type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBody(BeanKickUser body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "BeanKickUserProtocol{" +
				"type='" + type + '\'' +
				", address='" + address + '\'' +
				", body=" + body +
				'}';
	}
}
