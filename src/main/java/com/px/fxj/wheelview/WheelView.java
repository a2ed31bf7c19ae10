package com.px.fxj.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.px.fxj.adapter.WheelAdapter;

/**
 * Vertical picker: the adapter's rows in a column, setVisibleItems rows tall, with the current
 * item in the middle row. Dragging or flinging scrolls it and it settles on a whole row;
 * getCurrentItem follows the scroll. The foreground drawable marks the middle row and the
 * shadow gradients fade the rows above and below it.
 */
public class WheelView extends ScrollView {
	private WheelAdapter mAdapter;
	private LinearLayout mItems;
	private int mVisibleItems = 5;
	private int mItemHeight;
	private int mCurrentItem;
	private Drawable mForeground;
	private GradientDrawable mTopShadow;
	private GradientDrawable mBottomShadow;
	private boolean mFlung;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setViewAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mItems.removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			mItems.addView(adapter.getItem(i, null, mItems));
		}
		mCurrentItem = clamp(mCurrentItem);
		requestLayout();
	}

	public WheelAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setCurrentItem(int index) {
		mCurrentItem = clamp(index);
		if (mItemHeight > 0) {
			scrollTo(0, mCurrentItem * mItemHeight);
		}
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		mForeground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/** Colours of the gradients over the rows above (start at the edge) and below the middle. */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	private int clamp(int index) {
		int count = mItems.getChildCount();
		return Math.max(0, Math.min(index, count - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// All rows are taken to be as tall as the first. Padding of half the visible rows above
		// and below lets the first and last item reach the middle row.
		mItemHeight = 0;
		if (mItems.getChildCount() > 0) {
			View first = mItems.getChildAt(0);
			ViewGroup.LayoutParams lp = first.getLayoutParams();
			first.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
			mItemHeight = first.getMeasuredHeight();
		}
		int pad = mItemHeight * (mVisibleItems / 2);
		if (mItems.getPaddingTop() != pad || mItems.getPaddingBottom() != pad) {
			mItems.setPadding(0, pad, 0, pad);
		}
		if (mItemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int current = mCurrentItem;
		super.onLayout(changed, l, t, r, b);
		mCurrentItem = current;
		if (mItemHeight > 0) {
			scrollTo(0, current * mItemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mItemHeight > 0 && mItems.getChildCount() > 0) {
			mCurrentItem = clamp(Math.round((float) t / mItemHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mFlung = false;
		}
		boolean handled = super.onTouchEvent(ev);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlung && mItemHeight > 0) {
			smoothScrollTo(0, mCurrentItem * mItemHeight);
		}
		return handled;
	}

	@Override
	public void fling(int velocityY) {
		mFlung = true;
		if (mItemHeight <= 0) {
			super.fling(velocityY);
			return;
		}
		// Ends on a whole row about an eighth of a second's travel away.
		int target = clamp(Math.round((getScrollY() + velocityY / 8f) / mItemHeight));
		smoothScrollTo(0, target * mItemHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mItemHeight <= 0) {
			return;
		}
		// The canvas is in content coordinates, so the fixed overlays are offset by the scroll.
		int top = getScrollY();
		int width = getWidth();
		int middleTop = top + getPaddingTop() + mItemHeight * (mVisibleItems / 2);
		if (mTopShadow != null) {
			mTopShadow.setBounds(0, top, width, middleTop);
			mTopShadow.draw(canvas);
			mBottomShadow.setBounds(0, middleTop + mItemHeight, width, top + getHeight());
			mBottomShadow.draw(canvas);
		}
		if (mForeground != null) {
			mForeground.setBounds(0, middleTop, width, middleTop + mItemHeight);
			mForeground.draw(canvas);
		}
	}
}
