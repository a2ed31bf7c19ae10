package com.px.fxj.bean;

/**
 * Socket envelope for an order submission: type "publish", the table address and the body.
 */
public class BeanSynergySubmitProtocol {

	private String type;
	private String address;
	private BeanSubmitOrder body;

	public void setType(String type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBody(BeanSubmitOrder body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "BeanSynergySubmitProtocol{" +
				"type='" + type + '\'' +
				", address='" + address + '\'' +
				", body=" + body +
				'}';
	}
}
