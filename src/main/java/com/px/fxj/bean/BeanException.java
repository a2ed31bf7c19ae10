/*
 * Holds one crash record: app version, device brand and model, a time, width and height, and the
 * exception text. Each field has a getter and a setter.
 */
package com.px.fxj.bean;

/**
 * A crash, kept under the cache key "cacheEx" until it is uploaded (diagnose/dump).
 */
public class BeanException {

	private String version;
	private String brand;
	private String model;
	private String time;
	private int width;
	private int height;
	/**
	 * Kept as a string, so the record holds only text and no live exception object.
	 */
	private String ex;

	public String getVersion() {
		return version;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getTime() {
		return time;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getEx() {
		return ex;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setEx(String ex) {
		this.ex = ex;
	}
}
