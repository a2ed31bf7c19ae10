/*
 * Base for dialogs whose content comes from a layout resource chosen by the subclass. onCreate
 * inflates that layout and installs it as the content view, then calls initView and
 * registListener, then passes the window's layout params to setLayoutParams so subclasses can
 * change size or position before they are applied. The dialog can be cancelled with back or by
 * touching outside it.
 */
package com.px.fxj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {
	private View mRootView;

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Returns null until onCreate has run, because the root view is inflated there and not in the
	 * constructors.
	 */
	public View getmRootView() {
		return mRootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mRootView = View.inflate(getContext(), getLayoutId(), null);
		setContentView(mRootView);
		// initView and registListener run after setContentView, so subclasses can find child views
		// in the root view here.
		initView(mRootView);
		registListener();
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Subclasses change lp in place; the edited object is then written back to the window with
		// setAttributes.
		setLayoutParams(lp);
		w.setAttributes(lp);
	}

	/**
	 * 设置全局布局
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化控件
	 * 
	 * @param mRootView
	 */
	protected void initView(View mRootView) {

	}

	/**
	 * 注册监听器
	 */
	protected void registListener() {

	}

	/**
	 * 设置弹出窗口的大小
	 * 
	 * @param lp
	 */
	protected void setLayoutParams(WindowManager.LayoutParams lp) {
	}

}
