package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanArea;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxBitmapUtil;

import java.util.ArrayList;

public class GetEatWhereAreaResponse extends PxHttpResponse{
	private ArrayList<BeanArea> areas = new ArrayList<BeanArea>();
	
	/**
	 * Only when PxApplication.isTest() is true does this constructor add 27 areas with ids "0" to
	 * "26", all with the same name and coordinates.
	 */
	public GetEatWhereAreaResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i<27;i++){
				BeanArea bean = new BeanArea();
				bean.setAreaId("" + i);
				bean.setAreaImage(PxBitmapUtil.getImageUrl());
				bean.setAreaName("五道口");
				bean.setAreaLatitude(20d);
				bean.setAreaLongitude(73d);
				areas.add(bean);
			}
		}
	}

	public ArrayList<BeanArea> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<BeanArea> areas) {
		this.areas = areas;
	}

}
