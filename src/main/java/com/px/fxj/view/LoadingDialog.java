/*
 * A loading dialog that lays a full-size cover view into the hosting activity's decor view when it
 * shows and removes it on hide or dismiss, while the dialog's layout runs a frame animation. Every
 * constructor casts the context to Activity, so any other Context throws. Optional Background and
 * MarginTop callbacks let callers act on the cover. Without them the cover is white and has a top
 * margin of dip2px of 80.
 */
package com.px.fxj.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.utils.PxDeviceUtil;

public class LoadingDialog extends BaseDialog {

    private ImageView animationImage;
    private TextView loadingTV;

    private AnimationDrawable animationDrawable;
    private Activity mActivity;
    private ImageView loadImage;

    private Background background;

    public void setBackground(Background background) {
        this.background = background;
    }

    private MarginTop marginTop;

    public void setMarginTop(MarginTop topMargin) {
        this.marginTop = topMargin;
    }

    private ViewGroup mRoot;
    private View mCover;

    public LoadingDialog(Context context) {
        super(context);
        mActivity = (Activity) context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mActivity = (Activity) context;
    }

    public LoadingDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = (Activity) context;

    }

    @Override
    public void show() {
        // The cover goes into the activity's own window, underneath the dialog's window, so it
        // hides the page content. A cover still laid by an earlier show() goes first, so only one stays.
        if (mRoot != null)
            mRoot.removeView(mCover);
        // The decor view is read on every show, so the cover always goes into the activity's
        // current window.
        mRoot = (ViewGroup) mActivity.getWindow().getDecorView();
        mCover = new FrameLayout(mActivity);
        if (background != null) {
            background.setBackground(mCover);
        } else {
            mCover.setBackgroundColor(Color.WHITE);
        }

        mRoot.addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (marginTop != null) {
            // The callback receives the current top margin as a plain int, which is 0 for a
            // freshly added cover, and the params are then set back unchanged.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
            marginTop.MarginTop(params.topMargin);
            mCover.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
            // Without a callback, the cover's top margin is PxDeviceUtil.dip2px(mActivity, 80)
            // pixels, so that strip at the top of the page stays uncovered.
            params.topMargin = PxDeviceUtil.dip2px(mActivity, 80);
            mCover.setLayoutParams(params);
        }
        super.show();
    }

    // hide() and dismiss() both take away the cover that show() laid; a dialog never shown has none.
    @Override
    public void hide() {
        super.hide();
        if (mRoot != null)
            mRoot.removeView(mCover);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mRoot != null)
            mRoot.removeView(mCover);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loading_dialog;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        animationImage = (ImageView) v.findViewById(R.id.loading);
        loadImage = (ImageView) v.findViewById(R.id.loading_image_iv);
        loadingTV = (TextView) v.findViewById(R.id.loading_tv);

        // The loading image's drawable must be an AnimationDrawable or this cast throws. The
        // animation starts as soon as the view is set up and is stopped in onDetachedFromWindow.
        animationDrawable = (AnimationDrawable) animationImage.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setLoadingText(String loadingText) {
        // loadingTV is only assigned in initView, so this relies on initView having run.
        loadingTV.setText(loadingText);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    public interface MarginTop {
        void MarginTop(int topMargin);
    }

    public interface Background {
        void setBackground(View view);
    }
}
