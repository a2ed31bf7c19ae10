/*
 * Holds a list of remark strings for dishes. When PxApplication.isTest() is true, the constructor
 * adds five fixed remarks in a set order. Otherwise the list stays empty until setRemarks replaces
 * it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;

public class GetDishesRemarksResponse extends PxHttpResponse{
	private ArrayList<String> remarks = new ArrayList<String>();
	public GetDishesRemarksResponse(){
		if(PxApplication.isTest()){
			remarks.add("不要辣");
			remarks.add("微辣");
			remarks.add("不要香菜");
			remarks.add("少放盐");
			remarks.add("劲辣");
		}
	}
	public ArrayList<String> getRemarks() {
		return remarks;
	}
	public void setRemarks(ArrayList<String> remarks) {
		this.remarks = remarks;
	}

}
