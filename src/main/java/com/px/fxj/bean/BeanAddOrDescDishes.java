/*
 * Carries one dish add or remove message and can cross a Parcel; writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加菜或减菜 (socket type 1): userId changes the portions of dish value by inc (negative to remove).
 * Parceled as type, userId, inc, value; CREATOR reads them in that order.
 */
public class BeanAddOrDescDishes implements Parcelable {

	private int type;
	private String userId;
	/**
	 * Signed change in portions: 2 adds two, -1 removes one.
	 */
	private int inc;
	private String value;

	public String getUserId() {
		return userId;
	}

	public int getInc() {
		return inc;
	}

	public String getValue() {
		return value;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setInc(int inc) {
		this.inc = inc;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(userId);
		dest.writeInt(inc);
		dest.writeString(value);
	}

	/**
	 * Reads in write order: type int, userId string, inc int, value string; reordering only one
	 * side would put values into the wrong fields.
	 */
	public static final Creator<BeanAddOrDescDishes> CREATOR = new Creator<BeanAddOrDescDishes>() {
		@Override
		public BeanAddOrDescDishes createFromParcel(Parcel source) {
			BeanAddOrDescDishes dish = new BeanAddOrDescDishes();
			dish.type = source.readInt();
			dish.userId = source.readString();
			dish.inc = source.readInt();
			dish.value = source.readString();
			return dish;
		}

		@Override
		public BeanAddOrDescDishes[] newArray(int size) {
			return new BeanAddOrDescDishes[size];
		}
	};

	@Override
	public String toString() {
		return "BeanAddOrDescDishes{" +
				"type=" + type +
				", userId='" + userId + '\'' +
				", inc=" + inc +
				", value='" + value + '\'' +
				'}';
	}
}
