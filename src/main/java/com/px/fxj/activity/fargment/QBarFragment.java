/*
 * Shows a QR code for the cached hotel and table number and lets the user go on to the restaurant
 * menu with the earlier channel settings restored.
 */
package com.px.fxj.activity.fargment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.px.fxj.R;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.SynergyActivity;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxQBar;

public class QBarFragment extends PxBaseFragment {

	@Override
	public int initViewId() {
		return R.layout.fragment_bar;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		int width = PxDeviceUtil.getScreenWidth(getActivity()) / 2;
		int height = PxDeviceUtil.getScreenHeight(getActivity()) / 2;
		// The code is square, with a side equal to half the smaller screen dimension. A 1080×1920
		// screen gives min(540, 960) = 540.
		int x = Math.min(width, height);
		ImageView bar = (ImageView) findViewById(R.id.qbar_iv);
		// hotelId and tableNumber are read from the cache each time the view is built.
		String mBarURL = "http://dc.menu-link.example?hotelid=" + PxCacheBase.getString(getActivity(), "hotelId") + "&ftype=1&tn=" + PxCacheBase.getString(getActivity(), "tableNumber") + "&virtual=true";
		Bitmap qrImage = PxQBar.createQRImage(mBarURL, x, x);
		bar.setImageBitmap(qrImage);
		findViewById(R.id.join_fxj_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores regist and address from their saved oldRegist and oldAddress values
				// before opening the menu. It then calls back(null) on the host, which must be a
				// SynergyActivity for the cast to succeed.
				PxCacheBase.putNoThreadString(getActivity(), "regist", PxCacheBase.getString(getActivity(), "oldRegist"));
				PxCacheBase.putNoThreadString(getActivity(), "address", PxCacheBase.getString(getActivity(), "oldAddress"));
				Intent intent = new Intent(getActivity(), RestaurantMenuActivity.class);
				startActivity(intent);
				((SynergyActivity) getActivity()).back(null);
			}
		});
	}
}
