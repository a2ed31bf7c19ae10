package com.px.fxj.bean;

/**
 * Socket envelope for adding or removing dishes: type "publish", the table address and the body.
 */
public class BeanSynergyDishProtocol {

	private String type;
	private String address;
	private BeanAddOrDescDishes body;

	public void setType(String type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBody(BeanAddOrDescDishes body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "BeanSynergyDishProtocol{" +
				"type='" + type + '\'' +
				", address='" + address + '\'' +
				", body=" + body +
				'}';
	}
}
