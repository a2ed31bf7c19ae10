// Stand-in for Baidu navigation's BaiduMapAppNotSupportNaviException (com.baidu.mapapi.navi): thrown
// when no Baidu Map app that can navigate is installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
