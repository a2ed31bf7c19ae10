/*
 * Holds a two-level list of areas. When PxApplication.isTest() is true, the constructor builds
 * three top-level districts with id "1". Each district holds its own list of three sub-areas, all
 * with id "23". Otherwise the list stays empty until setAreas replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanArea;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;

public class GetCityAreaResponse extends PxHttpResponse{
	private ArrayList<BeanArea> areas = new ArrayList<BeanArea>();
	public GetCityAreaResponse(){
		if(PxApplication.isTest()){
			// The variable a collects the sub-areas of the district being built. Once attached by
			// setAreas, that list belongs to the district.
			ArrayList<BeanArea> a = new ArrayList<BeanArea>();
			BeanArea bean = new BeanArea();
			BeanArea bean2 = new BeanArea();
			bean.setAreaId("1");
			bean.setAreaName("海淀区");
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("五道口");
			a.add(bean2);
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("知春路");
			a.add(bean2);
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("上地");
			a.add(bean2);
			bean.setAreas(a);
			areas.add(bean);
			// A fresh list is needed here. Reusing a would add the next district's sub-areas into
			// the first district's list.
			a = new ArrayList<BeanArea>();
			bean = new BeanArea();
			bean2 = new BeanArea();
			bean.setAreaId("1");
			bean.setAreaName("朝阳区");
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("金台夕照");
			a.add(bean2);
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("国贸");
			a.add(bean2);
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("团结湖");
			a.add(bean2);
			bean.setAreas(a);
			areas.add(bean);
			// Same reset for the third district, for the same reason as above.
			a = new ArrayList<BeanArea>();
			bean = new BeanArea();
			bean2 = new BeanArea();
			bean.setAreaId("1");
			bean.setAreaName("东城区");
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("北土城");
			a.add(bean2);
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("奥林匹克");
			a.add(bean2);
			bean2 = new BeanArea();
			bean2.setAreaId("23");
			bean2.setAreaName("森林公园");
			a.add(bean2);
			bean.setAreas(a);
			areas.add(bean);
			
		}
	}


	public ArrayList<BeanArea> getAreas() {
		return areas;
	}


	/**
	 * Stores the reference as given, with no copy and no null check.
	 */
	public void setAreas(ArrayList<BeanArea> areas) {
		this.areas = areas;
	}
}
