/*
 * A button that moves itself from a start point to an end point. start() places it and launches a
 * background thread that computes each position, and a Handler built with the view applies each
 * position and sets the button GONE when the run ends. The fields are shared between that thread
 * and the Handler.
 */
package com.px.fxj.scan.zxing.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public  class MyButton extends Button {
	Context context;
	public MyButton(Context context) {
		super(context);
		this.context = context;
	}

	float startX;
	float startY;
	float endX;
	float endY;
	float x = 1;
	float y = 1;
	float time = 1000;
	float elapsed = 0;
	/**
	 * Message 1 only moves the button to the latest x and y; message 0 also sets it GONE.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setX(x);
			setY(y);
			invalidate();
			if (msg.what == 0) {
				setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		};
	};
	float speedX = 0;
	float gravityY = 0;

	public void animateToEnd() {
		// Makes x reach endX when elapsed equals time; for example start 500, end 100 and time
		// 1000 give 0.4 per step.
		speedX = (startX - endX) / time;
		gravityY = (float) ((endY - startY) * 2.0F / Math.sqrt(time));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// x moves linearly, y quadratically, until endY is reached
				while (elapsed <= time) {
					x = startX - elapsed * speedX;
					// y is startY plus (elapsed/time) squared times (endY - startY), so it reaches
					// endY when elapsed equals time; if endY is not greater than startY, the first
					// step already meets the test below and the button is hidden at once.
					y = startY + elapsed * elapsed * (endY - startY) / time
							/ time;
					elapsed = elapsed + 1;
					elapsed = elapsed + 1;
					if (y >= endY) {
						handler.sendEmptyMessage(0);
						break;
					}
					handler.sendEmptyMessage(1);
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Places the button at the start point and animates it towards the end point.
	 */
	public void start(float startX, float startY, float endX, float endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		// The start position is applied on the calling thread before the worker thread begins.
		setX(startX);
		setY(startY);
		invalidate();
		animateToEnd();
	}
}
