package com.px.fxj.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxStringUtil;

import java.io.File;

/**
 * 基于xUtils的Http请求，用于上传用户头像等
 */
public class PxXUtilsHttp {

	private String url = com.px.fxj.common.Constants.getMobileURL() + "?topic=user&event=UserProfileImage&userId=";

	private Context context;

	private HttpUtils httpUtils;

	private RequestParams params;

	/**
	 * 如果传值，必须使用该构造
	 * 
	 * @param context
	 */
	public PxXUtilsHttp(Context context) {
		this.context = context;
		url = url + PxCacheData.getUser(context).getUserId();
		httpUtils = new HttpUtils(15000);
		params = new RequestParams();
	}

	/**
	 * 添加map参数
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putData(String key, File value) {
		if (PxStringUtil.isEmpty(key)) {
			return;
		}
		params.addBodyParameter(key, value);
	}

	/**
	 * 添加map参数
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public void putData(String key, String value) {
		if (PxStringUtil.isEmpty(key)) {
			return;
		}
		params.addBodyParameter(key, value);
	}

	/**
	 * 添加map参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putData(String key, int value) {
		putData(key, String.valueOf(value));
	}

	/**
	 * 添加map参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putData(String key, long value) {
		putData(key, String.valueOf(value));
	}

	/**
	 * 添加map参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putData(String key, double value) {
		putData(key, String.valueOf(value));
	}

	/**
	 * 添加map参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putData(String key, float value) {
		putData(key, String.valueOf(value));
	}

	/**
	 * POST 请求
	 * 
	 * @param url
	 *            URL
	 * @param callBack
	 *            回调函数
	 */
	public void sendPost(String url, RequestCallBack<String> callBack) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	public void sendPost(RequestCallBack<String> callBack) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
