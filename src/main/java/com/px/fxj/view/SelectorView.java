/*
 * Plus/minus quantity control. init inflates selector_view into this FrameLayout and makes this
 * view the click handler for both buttons. Clicks change count and switch between two looks:
 * collapsed, where only the add button shows and carries the background, and expanded, where
 * minus, count and add share a background. They then call the add or reduce listener and the
 * general select listener. setCount applies the same two looks for values set from code and calls
 * no listener.
 */
package com.px.fxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.utils.PxDeviceUtil;

public class SelectorView extends FrameLayout implements
		android.view.View.OnClickListener {

	/**
	 * Lower bound: a minus click that brings the count to this value or below collapses the
	 * control.
	 */
	private static final int MIN = 0;
	/**
	 * 增加按钮
	 */
	private Button mIncrease;
	/**
	 * 减少按钮
	 */
	private Button mDecrease;
	/**
	 * 数量显示
	 */
	private TextView mCount;
	/**
	 * 增加监听事件
	 */
	private OnAddListener mOnAddListener;
	/**
	 * 减少监听事件
	 */
	private OnRedListener mOnRedListener;
	/**
	 * 外部监听事件
	 */
	private OnSelectorListener mOnSelectorListener;
	/**
	 * 值
	 */
	private int count;
	/**
	 * 布局
	 */
	private View v;
	private Context context;
	private LinearLayout selector_view;
	
	/**
	 * Drawable used for the collapsed add button and for the expanded container; setSrc changes it
	 * only for later setCount calls and clicks.
	 */
	private int srcBackGround = R.drawable.add_reduce_bg2;
	
	/**
	 * Direction of the last counted click, passed on to the select listener.
	 */
	boolean isAdd = false;
	/**
	 * 是否可点击里面没有夹菜
	 */
	public static boolean isNothing = false;
	/**
	 * 增加监听
	 */
	public interface OnAddListener {
		/**
		 * 增加事件
		 * 
		 * @param view
		 * @param count
		 */
		public void onAdd(SelectorView view, int count);
	}

	/**
	 * 减少监听
	 */
	public interface OnRedListener {
		/**
		 * 减少事件
		 * 
		 * @param view
		 * @param count
		 */
		public void OnRed(SelectorView view, int count);
	}

	/**
	 * 选择事件监听
	 */
	public interface OnSelectorListener {
		/**
		 * 选择事件
		 * 
		 * @param view
		 * @param isAdd
		 * @param count
		 */
		public void onSelect(SelectorView view, boolean isAdd, int count);
	}

	/**
	 * 增加监听
	 * 
	 * @param onAddListener
	 */
	public void setOnClickAddListener(OnAddListener onAddListener) {
		this.mOnAddListener = onAddListener;
	}

	/**
	 * 减少监听
	 * 
	 * @param onRedListener
	 */
	public void setOnClickRedListener(OnRedListener onRedListener) {
		this.mOnRedListener = onRedListener;
	}

	/**
	 * 选择监听
	 * 
	 * @param onSelectorListener
	 */
	public void setOnClickSelectListener(OnSelectorListener onSelectorListener) {
		this.mOnSelectorListener = onSelectorListener;
	}

	public SelectorView(Context context) {
		super(context);
		init(context);
	}

	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setSrc(int src){
		this.srcBackGround = src;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 初始化布局及参数
	 * 
	 * @param context
	 */
	private void init(Context context) {
		
		this.context = context;
		v = View.inflate(context, R.layout.selector_view, this);
		selector_view = (LinearLayout) v.findViewById(R.id.selector_view);
		mIncrease = (Button) v.findViewById(R.id.add);
		mIncrease.setOnClickListener(this);
		mDecrease = (Button) v.findViewById(R.id.sub);
		mDecrease.setOnClickListener(this);
		mCount = (TextView) v.findViewById(R.id.count);
	}

	/**
	 * 购物车数量
	 * 
	 * @return
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置数量
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
		mCount.setText(String.valueOf(count));
		// Above zero, minus and count show and the container gets the background; at zero or less
		// they hide and the add button gets the background.
		if (count>0){
			mDecrease.setVisibility(VISIBLE);
			mCount.setVisibility(VISIBLE);
			mIncrease.setBackgroundColor(0);
			selector_view.setBackgroundResource(srcBackGround);
		}else{
			selector_view.setBackgroundColor(0);
			mDecrease.setVisibility(INVISIBLE);
			mCount.setVisibility(INVISIBLE);
			mIncrease.setBackgroundResource(srcBackGround);
		}
	}
	
 	public void setBackground(int id){
		selector_view.setBackgroundResource(id);
	}

	/**
	 * Hides both buttons but leaves the count text as it is.
	 */
	public void setGone(int id) {
		mDecrease.setVisibility(INVISIBLE);
		mIncrease.setVisibility(INVISIBLE);
		selector_view.setBackgroundResource(id);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that PxDeviceUtil judges too fast are dropped and nothing changes.
		if (!PxDeviceUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.add:
				count++;
				selector_view.setBackgroundResource(srcBackGround);
				mIncrease.setBackgroundColor(0);
				mDecrease.setVisibility(VISIBLE);
				mCount.setVisibility(VISIBLE);
				if (mOnAddListener != null) {
					// The listener gets the count after the increment, e.g. 3 when going from 2.
					mOnAddListener.onAdd(SelectorView.this, count);
				}
				isAdd = true;
				isNothing = false;
				break;
			case R.id.sub:
				// isNothing is static and shared by every SelectorView. It is cleared here so the
				// reduce listener, which gets the count before the decrement, can set it to true
				// to cancel this step.
				isNothing = false;
				if (mOnRedListener != null) {
					mOnRedListener.OnRed(SelectorView.this, count);
				}
				if(!isNothing){
					count--;
					// From 1, a minus click gives 0, which collapses the control and then reports
					// isAdd false and count 0 to the select listener.
					if (count <= MIN) {
						selector_view.setBackgroundColor(0);
						mIncrease.setBackgroundResource(srcBackGround);
						mCount.setVisibility(INVISIBLE);
						mDecrease.setVisibility(INVISIBLE);
					}
					isAdd = false;
				}else{
					// A cancelled decrement returns before the text update and the select
					// listener, so nothing changes.
					return;
				}
				break;
			default:
				break;
			}
			// Reached after every counted add or minus click, keeping the text in step with count
			// before the select listener runs.
			mCount.setText(String.valueOf(count));
			if (mOnSelectorListener != null) {
				mOnSelectorListener.onSelect(SelectorView.this, isAdd, count);
			}
		}
	}

}
