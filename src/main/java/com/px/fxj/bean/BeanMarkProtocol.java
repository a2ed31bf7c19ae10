package com.px.fxj.bean;

/**
 * Socket envelope for a dish memo: type "publish", the table address and the body.
 */
public class BeanMarkProtocol {

	private String type;
	private String address;
	private BeanMark body;

	public void setType(String type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBody(BeanMark body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "BeanMarkProtocol{" +
				"type='" + type + '\'' +
				", address='" + address + '\'' +
				", body=" + body +
				'}';
	}
}
