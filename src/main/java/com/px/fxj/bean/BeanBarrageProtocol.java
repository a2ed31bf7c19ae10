package com.px.fxj.bean;

/**
 * Socket envelope for a barrage notice: type "publish", the table address and the body.
 */
public class BeanBarrageProtocol {

	private String type;
	private String address;
	private BeanBarrage body;

	public void setType(String type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBody(BeanBarrage body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "BeanBarrageProtocol{" +
				"type='" + type + '\'' +
				", address='" + address + '\'' +
				", body=" + body +
				'}';
	}
}
