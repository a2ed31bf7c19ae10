/*
 * A title bar that inflates the head layout into itself and exposes setters for a centre title,
 * the background and four image slots, two on each side. Each constructor runs init, which looks
 * up every child once, so every setter relies on the layout holding each of those ids. The second
 * right image shares its visibility with a separator view.
 */
package com.px.fxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;

public class HeadFrameLayout extends FrameLayout {

	/**
	 * Inflating with this layout as the root returns the root itself, so v is this layout and
	 * setHeaderBackground colours the whole bar.
	 */
	private View v;
	private TextView line;
	private ImageView mLeftImageView;
	private ImageView mLeftImageVIew2;
	private ImageView mRightImageView;
	private ImageView mRightImageView2;
	private TextView mTitle;


	public ImageView getLeftImageView() {
		return mLeftImageView;
	}

	public void setLeftImageRes(int res){
		mLeftImageView.setImageResource(res);
	}
	
	public void setLeftClickListener(OnClickListener l){
		mLeftImageView.setOnClickListener(l);
	}

	public void setRightImageRes2(int res){
		mRightImageView2.setImageResource(res);
	}
	
	/**
	 * Sets the click listener of the second right-hand image.
	 */
	public void setRightClickListener2(OnClickListener l){
		mRightImageView2.setOnClickListener(l);
	}

	
	public void setRightImageRes(int res){
		mRightImageView.setImageResource(res);
	}

	/**
	 * Has the same effect as setRightImageRes2.
	 */
	public void setmRightImageView2(int res){
		mRightImageView2.setImageResource(res);
	}

	/**
	 * 设置左边图片是否显示
	 * @param show true 显示 false 隐藏
	 */
	public void showLeftImageView(boolean show){
		mLeftImageView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	/**
	 * 设置左边图片2是否显示
	 * @param show true 显示 false 隐藏
	 */
	public void showLeftImageView2(boolean show){
		mLeftImageVIew2.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置右边图片是否显示
	 * @param show true 显示 false 隐藏
	 */
	public void showRightImageView(boolean show){
		mRightImageView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置右边图片2是否显示
	 * @param show true 显示 false 隐藏
	 */
	public void showRightImageView2(boolean show){
		// The separator line is shown and hidden together with the second right image.
		line.setVisibility(show ? View.VISIBLE : View.GONE);
		mRightImageView2.setVisibility(show ?View.VISIBLE : View.GONE);
	}


	/**
	 * 设置右边图片点击事件
	 * @param l 
	 */
	public void showRightImageView(OnClickListener l){
		// This overload only sets the click listener; visibility is left unchanged.
		mRightImageView.setOnClickListener(l);
	}

	/**
	 * 设置右边图片2点击事件
	 * @param l 
	 */
	public void showRightImageView2(OnClickListener l){
		// Same effect as setRightClickListener2; visibility is left unchanged.
		mRightImageView2.setOnClickListener(l);
	}

	/**
	 * 设置中间标题
	 * @param res
	 */
	public void setTitleRes(int res){
		mTitle.setText(res);
	}
	
	public void setTitleCharSequence(CharSequence text){
		mTitle.setText(text);
	}
	
	public HeadFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public HeadFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HeadFrameLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		v = View.inflate(context, R.layout.head, this);
		mLeftImageView = (ImageView) v.findViewById(R.id.left_imageview);
		mLeftImageVIew2 = (ImageView) v.findViewById(R.id.left_imageview2);
		mTitle = (TextView) v.findViewById(R.id.title);
		// These lookups start from this layout, which is the same view as v, so they find the same
		// children as v.findViewById.
		mRightImageView = (ImageView) findViewById(R.id.right_imageview);
		mRightImageView2 = (ImageView) findViewById(R.id.right_imageview2);
		line = (TextView) findViewById(R.id.line);
	}
	
	public void setHeaderBackground(int color){
		v.setBackgroundColor(color);
	}
}
