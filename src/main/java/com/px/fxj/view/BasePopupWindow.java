/*
 * Base for popup windows that inflate their layout during construction. The constructor stores the
 * size and then calls init. init inflates the subclass layout, sets the size, runs initView and
 * registEvent, applies an optional animation style and the background, and sets the content view.
 * These hooks run inside the base constructor, so subclass fields assigned in the subclass
 * constructor are not yet set when they are called.
 */
package com.px.fxj.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 基础的popupwindow
 */
public abstract class BasePopupWindow<T> extends PopupWindow {
	private View mRootView;
	private int mWidth;
	private int mHeight;

	protected void initView(View contentView) {
	}

	/**
	 * -1 means no animation style; init then leaves the window's animation unchanged.
	 */
	protected int getAnimationResStyle() {
		return -1;
	}

	/**
	 * 设置背景
	 */
	protected Drawable getPopupWindowBackground() {
		return new BitmapDrawable();
	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * 注册监听事件
	 */
	protected void registEvent() {
	}

	/**
	 * 获取布局的ID
	 */
	public abstract int getLayoutId();

	public BasePopupWindow(Context context) {
		// Width and height of 0 are passed on to setWidth and setHeight in init.
		this(context, 0, 0);
	}

	public BasePopupWindow(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		init(context);
	}

	final void init(Context context) {
		mRootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
		setWidth(mWidth);
		setHeight(mHeight);
		initView(mRootView);
		setOutsideTouchable(true);
		registEvent();
		// Only an override that returns something other than -1 changes the animation style.
		int animationStyle = getAnimationResStyle();
		if (animationStyle != -1) {
			setAnimationStyle(animationStyle);
		}
		setBackgroundDrawable(getPopupWindowBackground());
		setContentView(mRootView);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}
	
}
