/*
 * Holds an area's id, name, image and coordinates plus a nested list of sub-areas, so areas form a
 * tree.
 */
package com.px.fxj.bean;

import java.util.ArrayList;

/**
 * 商圈: an area and its sub-areas.
 */
public class BeanArea {

	private String areaId;
	private String areaName;
	private String areaImage;
	private double areaLatitude;
	private double areaLongitude;
	/**
	 * Starts empty; setAreas may replace it with null, which getAreas swaps for a new empty list.
	 */
	private ArrayList<BeanArea> areas = new ArrayList<BeanArea>();

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setAreaImage(String areaImage) {
		this.areaImage = areaImage;
	}

	public void setAreaLatitude(double areaLatitude) {
		this.areaLatitude = areaLatitude;
	}

	public void setAreaLongitude(double areaLongitude) {
		this.areaLongitude = areaLongitude;
	}

	public void setAreas(ArrayList<BeanArea> areas) {
		this.areas = areas;
	}

	/**
	 * @return the sub-areas, never null
	 */
	public ArrayList<BeanArea> getAreas() {
		// Replaces a null list lazily, so callers can loop over it or add to it without a null
		// check.
		if (areas == null) {
			areas = new ArrayList<BeanArea>();
		}
		return areas;
	}
}
