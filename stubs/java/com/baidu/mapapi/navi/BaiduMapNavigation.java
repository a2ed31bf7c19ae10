// Stand-in for Baidu navigation's BaiduMapNavigation (com.baidu.mapapi.navi): openBaiduMapNavi always
// throws BaiduMapAppNotSupportNaviException, as on a phone without the Baidu Map app.
// openWebBaiduMapNavi starts an ACTION_VIEW intent for Baidu's web route page from the start point to
// the end point (the stand-in itself opens no connection).
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

	private BaiduMapNavigation() {
	}

	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
	}

	public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
		Uri uri = new Uri.Builder().scheme("http").authority("api.map.baidu.com").path("direction")
				.appendQueryParameter("origin", place(option.startPoint, option.startName))
				.appendQueryParameter("destination", place(option.endPoint, option.endName))
				.appendQueryParameter("mode", "driving")
				.appendQueryParameter("output", "html")
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String place(LatLng point, String name) {
		String latlng = point == null ? "" : "latlng:" + point.latitude + "," + point.longitude;
		return name == null ? latlng : latlng + "|name:" + name;
	}
}
