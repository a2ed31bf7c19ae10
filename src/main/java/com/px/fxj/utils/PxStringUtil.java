/*
 * String helpers: splitting a query string into a map, a blank check, and an integer check built
 * on that blank check.
 */
package com.px.fxj.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class PxStringUtil{
	/**
	 * url 链接参数转成 map
	 */
	public static HashMap<String, String> urlQueryParams2Map(String url_) {
		HashMap<String,String> urlMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(url_)) {
			// Splits on & and then on =. Pairs without a value are skipped, anything after a
			// second = is lost, and later duplicates win: "a=1&b&c=x=y" gives {a=1, c=x}.
			String[] urlArr = url_.split("&");
			if (urlArr != null && urlArr.length > 0) {
				for(String p : urlArr){
					String[] nodes = p.split("=");
					if(nodes != null && nodes.length > 1){
						urlMap.put(nodes[0], nodes[1]);
					}
				}
			}
		}
		return urlMap;
	}
	
	/**
	 * 判空
	 */
	public static boolean isEmpty(String value){
		// Whitespace-only strings count as empty.
		return (value==null||"".equals(value.trim())||value.length()==0?true:false);
	}
	
	/**
	 * 是不是数字
	 */
	public static boolean isNumber(String value){
		boolean isNumber=false;
		if(!isEmpty(value)){
			try{
				// Accepts only values that fit an int: "12" passes, but " 12", "1.5" and
				// "3000000000" fail.
				Integer.parseInt(value);
				isNumber=true;
			}catch(Exception e){
				
			}
		}
		return isNumber;
	}
}
