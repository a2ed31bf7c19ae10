/*
 * Popup window as wide as the screen width stored on the application and 500 dp tall, with content
 * from the restaurant option layout.
 */
package com.px.fxj.view;

import android.content.Context;

import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.utils.PxDeviceUtil;

public class RestaurantOptionPopWindow extends BasePopupWindow {

	public RestaurantOptionPopWindow(Context context) {
		super(context, PxApplication.screnntWidth, PxDeviceUtil.dip2px(context, 500.0f));
	}

	@Override
	public int getLayoutId() {
		return R.layout.popwindow_restaurant_option;
	}

	
}
