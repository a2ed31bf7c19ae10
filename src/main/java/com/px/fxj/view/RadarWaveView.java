/*
 * Draws expanding, fading rings from the view's centre. A background thread started by the
 * constructor calls postInvalidate about every 10 ms until stop is set. Each onDraw grows the
 * rings and sometimes adds one, so the animation speed follows that redraw rate. pause stops new
 * rings while existing ones keep growing; start resumes both.
 */
package com.px.fxj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RadarWaveView extends View {

	private ArrayList<Circle> cs = new ArrayList<Circle>();
	int width;
	int height;
	Paint paint = new Paint();
	/**
	 * volatile because the redraw thread reads it in its loop while stop() sets it from another
	 * thread.
	 */
	volatile boolean stop = false;
	boolean pause = false;
	/**
	 * Frame counter: onDraw adds one per frame and spawns a ring whenever it divides evenly by
	 * width/20.
	 */
	int r = 0;

	Context context;
	public RadarWaveView(final  Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(5);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		start();

	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawARGB(0, 0, 0, 0);
		width = getWidth();
		height = getHeight();
		r ++;
		// For a 400 px wide view width/20 is 20, so a ring of radius 50 is added every 20th frame.
		if (r%(width/20)==0&&!(pause)) {
			Circle c = new Circle();
			c.setR(50);
			c.setAlpha(255);
			cs.add(0, c);
			// Rings are inserted at the front, so the last one is the oldest; at most one faded
			// ring is removed per spawn.
			if (cs.get(cs.size()-1).getAlpha()<=0) {
				cs.remove(cs.size()-1);
			}
		}
		for (int i = 0; i < cs.size(); i++) {
			cs.get(i).setR(cs.get(i).getR()+3);
			// Alpha falls by one for every 3 px of radius. A ring starting at 50 reaches 0 at
			// radius 765, after about 239 frames, and is then clamped at 0.
			cs.get(i).setAlpha(255-cs.get(i).getR()/3);
			if (cs.get(i).getAlpha() <= 0) {
				cs.get(i).setAlpha(0); 
			}
			paint.setAlpha(cs.get(i).getAlpha());
			canvas.drawCircle(width/2, height/2, cs.get(i).getR(), paint);

		}

		super.onDraw(canvas);
	}

	public void start() {
		stop = false;
		pause = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!stop) {
					postInvalidate();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();


	}

	public void stop() {
		cs.clear();
		stop = true;

	}

	public void pause() {
		pause = true;
	}
	public class Circle {
		private int r = 0;
		private int alpha;
		public int getR() {
			return r;
		}
		public void setR(int r) {
			this.r = r;
		}
		public int getAlpha() {
			return alpha;
		}
		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}
		

	}

}
