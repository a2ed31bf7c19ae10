package com.px.fxj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button for "get verification code": onStart() disables it and counts down 60 seconds, showing
 * the seconds left; onFinish() (also reached when the count ends) restores the text and enables it.
 */
public class TimerButton extends Button {
	private static final int TIME_LENGTH = 60;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CharSequence mBeforeText;
	private int mLeft;
	private boolean mRunning;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mLeft--;
			if (mLeft <= 0) {
				onFinish();
			} else {
				setText(mLeft + "秒");
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public TimerButton(Context context) {
		super(context);
	}

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onStart() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		mBeforeText = getText();
		mLeft = TIME_LENGTH;
		setEnabled(false);
		setText(mLeft + "秒");
		mHandler.postDelayed(mTick, 1000);
	}

	public void onFinish() {
		mHandler.removeCallbacks(mTick);
		if (mRunning) {
			mRunning = false;
			setText(mBeforeText);
		}
		setEnabled(true);
	}
}
