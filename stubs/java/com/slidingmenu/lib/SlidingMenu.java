// Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu): a RelativeLayout with the menu
// pane behind and the content pane in front. attachToActivity moves the activity's content (or, for
// SLIDING_WINDOW, the window's content) into the front pane; setMenu inflates the menu layout into the
// behind pane. showMenu slides the front pane right, leaving behindOffset pixels of it on screen;
// showContent slides it back. A horizontal swipe (anywhere with TOUCHMODE_FULLSCREEN, from the left
// edge with TOUCHMODE_MARGIN) opens or closes the menu, and a tap on the visible part of the content
// closes it. Moves are immediate (no animation); the fade degree is kept but not drawn.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private int behindOffset;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing;
	private float downX;
	private float downY;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		update();
	}

	/** Pixels of the content left on screen while the menu shows (the menu is that much narrower). */
	public void setBehindOffset(int px) {
		behindOffset = px;
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = px;
		behind.setLayoutParams(lp);
		update();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup host = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = host.getChildAt(0);
		if (content != null) {
			host.removeView(content);
			above.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void showMenu() {
		menuShowing = true;
		update();
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		update();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	private void update() {
		above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// While the menu shows, the visible strip of content only closes it.
			return onContentStrip();
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch: keep it if it may become a swipe or a closing tap.
			return onContentStrip() || (!menuShowing && canOpenFrom(downX));
		case MotionEvent.ACTION_MOVE:
			startsDrag(ev);
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (ev.getX() > downX) {
					showMenu();
				} else {
					showContent(true);
				}
			} else if (menuShowing) {
				showContent(true);
			}
			dragging = false;
			return true;
		default:
			dragging = false;
			return true;
		}
	}

	private boolean onContentStrip() {
		return menuShowing && downX >= above.getTranslationX();
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
				&& (menuShowing ? dx < 0 : dx > 0 && canOpenFrom(downX))) {
			dragging = true;
		}
		return dragging;
	}

	private boolean canOpenFrom(float x) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return touchModeAbove == TOUCHMODE_MARGIN && x < getWidth() / 20f + touchSlop;
	}
}
