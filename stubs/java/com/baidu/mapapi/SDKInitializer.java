// Stand-in for Baidu map's SDKInitializer (com.baidu.mapapi): nothing to set up, as the stand-in map
// draws nothing and loads nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
