/*
 * Dialog that shows one supplied bitmap in an ImageView from the dialog_qbar layout and is sized
 * to three quarters of the screen width.
 */
package com.px.fxj.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.px.fxj.R;
import com.px.fxj.utils.PxDeviceUtil;

public class QbarDialog extends BaseDialog {
	private Bitmap bitmap;
	public QbarDialog(Context context) {
		super(context);
		
	}

	public QbarDialog(Context context, int theme) {
		super(context, theme);
		
	}

	public QbarDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_qbar;
	}
	
	@Override
	protected void initView(View v) {
		super.initView(v);
		ImageView mQbar = (ImageView) v.findViewById(R.id.iv_bar);
		// The bitmap is read only here, so setImageBar must be called before the base class runs
		// initView or the image won't appear.
		mQbar.setImageBitmap(bitmap);
	}
	
	public void setImageBar(Bitmap bitmap) {
		// A null or recycled bitmap is ignored and the one stored before is kept.
		if (bitmap!=null&&!bitmap.isRecycled()) {
			this.bitmap = bitmap;
		}
	}
	
	@Override
	protected void setLayoutParams(WindowManager.LayoutParams params) {
		super.setLayoutParams(params);
		// On a 1080 px wide screen the dialog is 1080*3/4 = 810 px wide; integer division rounds
		// down.
		params.width = PxDeviceUtil.getScreenWidth(getContext())*3/4;}
	
	
}
