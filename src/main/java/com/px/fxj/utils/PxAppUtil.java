/*
 * Static helpers that launch system activities through intents (content pickers, photo capture
 * into a file, the dialer, the message composer) and read the app's own package data (version
 * name, version code, label), plus one that builds a timestamped photo file name. The picker and
 * camera launchers catch any exception and only print it, while the dial and message helpers let
 * exceptions propagate. The package readers return a fixed default when the package lookup fails.
 */
package com.px.fxj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PxAppUtil {

	/**
	 * The result comes back to the activity's onActivityResult with resultCodeAlbum as the request
	 * code.
	 */
	public static void sendResultIntent(Activity mContext, String phoneAlbum, String type, int resultCodeAlbum) {
		try {
			Intent intent = new Intent();
			intent.setType(type);
			intent.setAction(phoneAlbum);
			mContext.startActivityForResult(intent, resultCodeAlbum);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void sendResultIntentForLogo(Activity mContext, String actionImageCapture,int resultCodeCrmearPick,
											   File mPhotoFile) {
		try {
			Intent intent = new Intent(actionImageCapture);
			// The camera app writes the full image into mPhotoFile through EXTRA_OUTPUT.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			mContext.startActivityForResult(intent,resultCodeCrmearPick);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void sendResultIntentForLogoURI(Activity mContext) {
		try {
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
			// The request code is fixed at 2, so the caller's onActivityResult must match on 2.
			mContext.startActivityForResult(getAlbum,2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the action is set, with no MIME type.
	 */
	public static void sendResultIntent(Activity mContext, String phoneCrmear, int resultCodeCrmearPick) {
		try {
			Intent intent = new Intent();
			intent.setAction(phoneCrmear);
			mContext.startActivityForResult(intent, resultCodeCrmearPick);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void callPhone(Activity act, String phoneNumber) {

		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Uri uri = Uri.parse("tel:"+phoneNumber);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		act.startActivity(it);
	}

	/**
	 * 发送彩信
	 */
	public static void sendMms(Activity act, String phone, String content){

		// A null or empty phone or content becomes an empty string before it is put into the
		// intent.
		String address   = TextUtils.isEmpty(phone) ? "" : phone;
		String body   = TextUtils.isEmpty(content) ? "" : content;

		/* Fire off an intent */
		Intent mIntent   = new Intent(Intent.ACTION_VIEW);
		mIntent.putExtra("address", address);    // 电话号码
		mIntent.putExtra("sms_body", body);  // 彩信内容
		mIntent.setType("vnd.android-dir/mms-sms");
		act.startActivity(mIntent);
	}

	/**
	 * 发送彩信
	 */
	public static void sendMsg(Activity act, String userQQ, String content){

		// Builds the same composer intent as sendMms, with userQQ used as the address.
		String address   = TextUtils.isEmpty(userQQ) ? "" : userQQ;
		String body   = TextUtils.isEmpty(content) ? "" : content;

		Intent mIntent   = new Intent(Intent.ACTION_VIEW);
		mIntent.putExtra("address", address);
		mIntent.putExtra("sms_body", body);
		mIntent.setType("vnd.android-dir/mms-sms");
		act.startActivity(mIntent);
	}

	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The quotes are part of the returned name, since this is plain string concatenation and
		// not a format pattern; the timestamp uses the default locale and time zone.
		return "'IMG'_" + dateFormat.format(date) + ".jpg";
	}


	/*
		 * 获取当前程序的版本名
		 */
	public static String getAppVersionName(Context context) {
		// Returned unchanged if the package lookup fails.
		String versionName = "1.0";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 获取某一个app的app名称
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		// Fallback label, kept if the application info cannot be found.
		String appName = "饭小荐";
		PackageManager packageManager = context.getApplicationContext()
				.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
			appName = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * 获取版本code
	 *
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Activity context) {
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
