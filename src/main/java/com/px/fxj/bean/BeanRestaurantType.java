/*
 * Plain holder for a restaurant type's id and display name. Values go in through the setters and
 * come out through the getters, with no checks.
 */
package com.px.fxj.bean;

/**
 * 菜系: a restaurant type.
 */
public class BeanRestaurantType {

	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
