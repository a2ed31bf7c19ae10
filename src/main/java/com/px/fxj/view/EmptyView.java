/*
 * Vertical, centred placeholder: an image with the text below it and an 8 dp gap between them.
 * setImageViewRes and setText fill them in.
 */
package com.px.fxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.px.fxj.utils.PxDeviceUtil;

/**
 * 空显示的view
 * 主要能够去格式化方位，居中等
 */
public class EmptyView extends LinearLayout {
	private TextView msg;
	private ImageView imageView;

	/**
	 * Both shorter constructors pass on to the three-argument one, so init runs exactly once for
	 * every way of building the view.
	 */
	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setImageViewRes(int res) {
		imageView.setImageResource(res);
	}

	public void setText(String msg) {
		this.msg.setText(msg);
	}

	private void init(final Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams ivparams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(imageView, ivparams);
		msg = new TextView(context);
		msg.setGravity(Gravity.CENTER);

		// The text spans the full width, so its centred gravity centres it across the whole view,
		// while the image keeps its own size.
		LayoutParams msgparams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		msgparams.topMargin = PxDeviceUtil.dip2px(context, 8);
		addView(msg, msgparams);
	}
}
