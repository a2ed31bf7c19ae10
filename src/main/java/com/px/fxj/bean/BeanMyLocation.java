/*
 * Holds a position's latitude, longitude and address text, each with a getter and setter.
 */
package com.px.fxj.bean;

/**
 * 定位的位置信息. 0, 0 means no fix yet.
 */
public class BeanMyLocation {

	private double latitude;
	/**
	 * Longitude; the spelling is shared with getLontitude and setLontitude.
	 */
	private double lontitude;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public String getAddress() {
		return address;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
