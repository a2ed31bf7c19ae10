/*
 * Lays out one child per adapter item side by side and scrolls them horizontally. An adapter
 * change sets mDataChanged, and the next measure or layout rebuilds the children in
 * rebuildChildren. onLayout sums the children's widths into mMaxScrollX, and scrollToX places them
 * shifted left by mScrollX. Touches go to the children first and then to the GestureDetector.
 * Drags move the offset directly, while flings run mScroller, which computeScroll steps each
 * frame. A child's index is its adapter position.
 */
package com.px.fxj.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * AdapterView that lays its items out in one horizontal row and scrolls them by drag and fling.
 * A tap on an item calls the OnItemClickListener, a long press the OnItemLongClickListener. Every
 * item gets a child view (no recycling); it is meant for short lists such as the diners at a table.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	/**
	 * Content offset in pixels, kept within 0..mMaxScrollX. Children are re-laid out at this
	 * offset instead of using the View's own scroll.
	 */
	private int mScrollX;
	private int mMaxScrollX;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling. Returning true lets the detector go on to report
				// scrolls and taps for this gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a parent from taking over the drag once it is horizontal scrolling here.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x, so a finger moving left gives a
				// positive value and increases the offset.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling (negative velocity) must
				// increase the offset. The scroller is bounded to 0..mMaxScrollX.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = getPositionAt(e);
				if (position >= 0) {
					// The hit child's index doubles as the adapter position, since rebuildChildren
					// adds children in item order.
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = getPositionAt(e);
				OnItemLongClickListener listener = getOnItemLongClickListener();
				if (position >= 0 && listener != null) {
					listener.onItemLongClick(HorizontalListView.this, getChildAt(position), position,
							mAdapter.getItemId(position));
				}
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is detached so its changes no longer trigger relayout here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		// A new adapter starts scrolled to its first item.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** One child per adapter item, the old child at the same index passed as convertView. */
	private void rebuildChildren() {
		mDataChanged = false;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Old children are collected before removal so each can be offered to getView as
		// convertView at the same index.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Adapter views without layout params get wrap-content, since onMeasure reads
				// lp.width and lp.height.
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			rebuildChildren();
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width is measured exactly. Anything else is unspecified, so a child takes
			// its natural width and the row may grow wider than the view.
			int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(w, h);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// The view's own width comes from the parent's spec, not from the children.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			rebuildChildren();
			// Children created during layout have no measured size yet, so they are measured at
			// the current size before placing.
			measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// For example, three children of 120 px (360 in total) in an inner width of 300 give a
		// maximum offset of 60. Content narrower than the view gives 0.
		mMaxScrollX = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		// Re-clamps the existing offset, which matters when items were removed or the view grew.
		scrollToX(mScrollX);
	}

	/** Places the children for the scroll offset x (clamped to the content). */
	private void scrollToX(int x) {
		mScrollX = Math.max(0, Math.min(x, mMaxScrollX));
		int childLeft = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(childLeft, getPaddingTop(), childLeft + w, getPaddingTop() + child.getMeasuredHeight());
			childLeft += w;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// This is true while a fling is still moving. Each frame places the children and schedules
		// the next frame.
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// super runs first so children get the touch (pressed states, their own clicks). The
		// detector still sees every event even when a child consumed it.
		return mGesture.onTouchEvent(ev) || handled;
	}

	/**
	 * Hit rects are in this view's coordinates, the same as the event's x and y. A gap or the
	 * padding gives INVALID_POSITION.
	 */
	private int getPositionAt(MotionEvent e) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return INVALID_POSITION;
	}
}
