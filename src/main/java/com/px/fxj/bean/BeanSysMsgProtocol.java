package com.px.fxj.bean;

/**
 * Socket envelope that sends a system message back: type "publish", the table address and the body.
 */
public class BeanSysMsgProtocol {

	private String type;
	private String address;
	private BeanSysMsg body;

	public void setType(String type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBody(BeanSysMsg body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "BeanSysMsgProtocol{" +
				"type='" + type + '\'' +
				", address='" + address + '\'' +
				", body=" + body +
				'}';
	}
}
