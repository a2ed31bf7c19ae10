package com.px.fxj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.px.fxj.common.Constants;

public class PxBitmapUtil {

	/**
	 * Picture address for the fake data of test mode (PxApplication.isTest()), on the configured
	 * server.
	 */
	public static String getImageUrl() {
		return Constants.getServer() + "/images/sample.jpg";
	}

	/**
	 * Loads url into imageView with Universal-Image-Loader, cached in memory and on disc.
	 */
	public static void loadBitmap(Context context, String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(url, imageView, options);
	}
}
