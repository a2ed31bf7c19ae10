package com.px.fxj.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.px.fxj.utils.PxDeviceUtil;

import java.util.List;

/**
 * List adapter基类: each row is getItemResourceId() inflated once per recycled view, its child views
 * kept in a PxViewHolder, and filled by initItemView.
 */
public abstract class PxBaseAdapter<T> extends BaseAdapter {

	protected Activity context;
	protected List<T> list;
	/** Screen width in pixels. */
	protected int w;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public PxBaseAdapter(Activity context, List<T> list) {
		this.context = context;
		this.list = list;
		w = PxDeviceUtil.getScreenWidth(context);
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** @return the layout of one row */
	public abstract int getItemResourceId();

	public abstract void initItemView(PxViewHolder holder, List<T> list, int position);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PxViewHolder holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(getItemResourceId(), parent, false);
			holder = new PxViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PxViewHolder) convertView.getTag();
		}
		initItemView(holder, list, position);
		return convertView;
	}

	/**
	 * 加载网络图片: rounded corners of radius pixels when radius > 0, otherwise a plain fade-in (a
	 * plain bitmap, as CircleImageView needs).
	 */
	public void loadBitmap(String uri, ImageView imageView, int radius) {
		if (imageView == null) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(displayer(radius))
				.build();
		imageLoader.displayImage(uri, imageView, options);
	}

	/**
	 * As loadBitmap(uri, imageView, radius), showing resid while loading, for an empty uri and on
	 * failure.
	 */
	public void loadBitmap(String uri, ImageView imageView, int radius, int resid) {
		if (imageView == null) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(resid)
				.showImageForEmptyUri(resid)
				.showImageOnFail(resid)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(displayer(radius))
				.build();
		imageLoader.displayImage(uri, imageView, options);
	}

	private static BitmapDisplayer displayer(int radius) {
		return radius > 0 ? new RoundedBitmapDisplayer(radius) : new FadeInBitmapDisplayer(500);
	}

	public void log(String log) {
		Log.i(getClass().getSimpleName(), log);
	}

	/**
	 * Keeps the child views of one row, found by id on first use.
	 */
	public static class PxViewHolder {

		private final View convertView;
		private final SparseArray<View> views = new SparseArray<View>();

		public PxViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getView(int viewId) {
			View view = views.get(viewId);
			if (view == null) {
				view = convertView.findViewById(viewId);
				views.put(viewId, view);
			}
			return view;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}
