/*
 * Holds three lists of keyword strings for a search page. When PxApplication.isTest() is true, the
 * constructor fills each list with 20 copies of one fixed word. Otherwise they stay empty until
 * their setters replace them.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class GetSearchKeywordResponse extends PxHttpResponse{
// hotSearchs 热门搜索、hotBusinessAreas 热门商圈、nearUserSearchs 附近用户搜索
	private List<String> hotSearchs = new ArrayList<String>(); 
	private List<String> hotBusinessAreas = new ArrayList<String>(); 
	private List<String> nearUserSearchs = new ArrayList<String>();
	
	public GetSearchKeywordResponse(){
		if(PxApplication.isTest()){
			// All three lists are filled in one loop, so each ends with exactly 20 entries.
			for(int i = 0; i < 20; i++){
				hotSearchs.add("宫保鸡丁");
				hotBusinessAreas.add("五道口");
				nearUserSearchs.add("黄瓜");
			}
		}
	}
	
	public List<String> getHotSearchs() {
		return hotSearchs;
	}

	/**
	 * These setters take any List implementation, not only ArrayList, and store the reference as
	 * given.
	 */
	public void setHotSearchs(List<String> hotSearchs) {
		this.hotSearchs = hotSearchs;
	}

	public List<String> getHotBusinessAreas() {
		return hotBusinessAreas;
	}

	public void setHotBusinessAreas(List<String> hotBusinessAreas) {
		this.hotBusinessAreas = hotBusinessAreas;
	}

	public List<String> getNearUserSearchs() {
		return nearUserSearchs;
	}

	public void setNearUserSearchs(List<String> nearUserSearchs) {
		this.nearUserSearchs = nearUserSearchs;
	}
	

}
