/*
 * A Button that draws a growing, fading white circle from each touch-down point.
 * dispatchTouchEvent records the point and starts a thread that, every 2 ms, adds 1 to radius,
 * takes 1 from alpha while it is above 0, and requests a redraw. onDraw paints the circle over the
 * button's normal drawing. After 500 steps, radius returns to 0 and alpha to 255.
 */
package com.px.fxj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class MyButton extends Button {

	int radius = 0;
	int x;
	int y;
	int alpha = 255;
	
	Paint paint;
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		canvas.drawCircle(x, y, radius, paint);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = (int)event.getX();
			y = (int)event.getY();
			start();
		}
		
		return super.dispatchTouchEvent(event);
	}
	public void  start(){
		new Thread(new Runnable() {
			
			public void run() {
				while (radius < 500) {
					try {
						radius++;
						if (alpha > 0) {
							alpha --;
						}
						
						postInvalidate();
						Thread.sleep(2);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				radius = 0;
				alpha = 255;
				postInvalidate();
			}
		}).start();
	}

}
