/*
 * Application subclass that, when the process starts, registers a crash handler, records itself as
 * the static instance and starts Baidu location updates. initLocation replaces the location
 * client, attaches the listener built by initListener, and asks for high-accuracy GPS fixes with
 * an address every 1000 ms. The listener copies a non-null fix into the static location bean,
 * posts a "locationFinish" event on EventBus and stops the client after that fix.
 */
package com.px.fxj;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.px.fxj.bean.BeanMyLocation;
import com.px.fxj.service.CrashHandler;

import org.simple.eventbus.EventBus;

public class PxApplication extends Application {

	private static PxApplication instance;
	// 平台 测试 仅仅测试使用
	private static boolean isTest = false;
	
	public static int screnntWidth;
	public static int screnntHeight;
	
	/**
	 * Shared by the whole app; the listener writes into whichever bean this field holds at that
	 * moment, so setLocation changes where later fixes land.
	 */
	public static BeanMyLocation location = new BeanMyLocation();//定位的位置信息

	/*==========操作百度定位=============*/
	private LocationClient mLocationClient = null;
	private BDLocationListener locationListener;
	
	@Override
	public void onCreate() {
		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		// getInstance returns null until this line has run.
		instance = this;

		/********* 百度定位配置 start**********/
		initLocation();
		/********* 百度定位配置end **********/

	}
	
	/********* 百度定位 start**********/
	public void initLocation() {
		// Only a client that is running is unregistered and stopped before a new one replaces it.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(locationListener);
			mLocationClient.stop();
		}
		/******** 百度定位参数配置 start **************/
		mLocationClient = new LocationClient(this.getApplicationContext()); 
		// 声明LocationClient类
		initListener();
		// initListener must run first, or the listener registered here would be null.
		mLocationClient.registerLocationListener(locationListener); 
		// 注册监听函数
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式为高精度
		option.setOpenGps(true);
		// 使用gps
		option.setCoorType("bd09ll");
		// 设置返回的定位结果坐标系
		int span = 1000;
		// The interval only matters until the first non-null fix, since the listener then stops
		// the client.
		option.setScanSpan(span);
		// 设置发起定位请求的间隔（毫秒）
		option.setIsNeedAddress(true);
		// 需要地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		/******** 百度定位参数配置参数配置end **************/

	}

	/**
	 * 定位监听
	 */
	private void initListener() {
		locationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					PxApplication.location.setLatitude(location.getLatitude());
					PxApplication.location.setLontitude(location
							.getLongitude());
					PxApplication.location.setAddress(location.getAddrStr());
					EventBus.getDefault().post(new Object(), "locationFinish");
					// 获得位置后 关闭百度定位
					mLocationClient.stop();
				}

			}
		};
	}

	/********* 百度定位end**********/
	
	public static PxApplication getInstance() {
		return instance;
	}

	public static boolean isTest() {
		return isTest;
	}

	public static void setTest(boolean isDebug) {
		PxApplication.isTest = isDebug;
	}

	public BeanMyLocation getLocation() {
		return location;
	}

	public void setLocation(BeanMyLocation location) {
		PxApplication.location = location;
	}
	
}
