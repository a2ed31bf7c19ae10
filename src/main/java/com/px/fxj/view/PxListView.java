package com.px.fxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.R;

/**
 * ListView with a pull-to-refresh header (xlistview_header) always at position 0, so data item i
 * sits at position i + 1, and a PxListViewFooter for load-more. Dragging the list down past the
 * header's height and releasing calls onRefresh; scrolling to the end, or a tap on the footer,
 * calls onLoadMore while load-more is enabled. It also keeps the page number: 0 is the first page.
 */
public class PxListView extends ListView implements AbsListView.OnScrollListener {

	public interface PxListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger travel per pixel of header shown. */
	private static final float PULL_RATE = 1.8f;

	private PxListViewListener mListener;

	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private PxListViewFooter mFooterView;

	private boolean mPullRefreshEnable = true;
	private boolean mRefreshing;
	private boolean mPullLoadEnable;
	private boolean mLoading;
	private boolean mPulling;
	private float mLastY = -1;
	private int mScrollState = SCROLL_STATE_IDLE;
	private int mCurrentPage = 0;

	public PxListView(Context context) {
		super(context);
		init(context);
	}

	public PxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The header row wraps a container whose height is what the drag changes. A ListView row
		// with height 0 would be measured at full size, a child of a LinearLayout is not.
		LinearLayout headerRow = new LinearLayout(context);
		mHeaderContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, headerRow, false);
		headerRow.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(headerRow, null, false);

		mFooterView = new PxListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		mFooterView.hide();

		super.setOnScrollListener(this);
	}

	public void setPxListViewListener(PxListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mLoading = false;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(PxListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		if (!mPulling) {
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterView.setState(PxListViewFooter.STATE_NORMAL);
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void nextPage() {
		mCurrentPage++;
	}

	/** Back one page, for a page that failed to load, so the next load-more asks for it again. */
	public void previousPage() {
		mCurrentPage--;
	}

	/** Back to the first page (0), with load-more on again until a last page switches it off. */
	public void reset() {
		mCurrentPage = 0;
		setPullLoadEnable(true);
	}

	private int getRefreshHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
		if (mRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在刷新...");
		} else {
			boolean ready = height >= getRefreshHeight();
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(ready ? "松开刷新" : "下拉刷新");
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && isAtTop() && (dy > 0 || getHeaderHeight() > 0)) {
				if (!mPulling) {
					// The list gets a cancel, so the drag does not end in a row click.
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				setHeaderHeight((int) (getHeaderHeight() + dy / PULL_RATE));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				if (!mRefreshing && getHeaderHeight() >= getRefreshHeight()) {
					mRefreshing = true;
					setHeaderHeight(getRefreshHeight());
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(mRefreshing ? getRefreshHeight() : 0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterView.setState(PxListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a user scroll reaching the footer loads more; layout passes (e.g. after a failed
		// load) do not, so a failing request is not retried in a loop.
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}
}
