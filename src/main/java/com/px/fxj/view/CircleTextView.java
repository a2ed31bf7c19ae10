/*
 * Text view that draws a red circle with a 5 px stroke, centred at (50, 50) with radius 45 px,
 * behind its normal text. The circle is drawn before super.onDraw, so the text is drawn over it.
 */
package com.px.fxj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圈的文字描述
 * 
 * 
 */

@SuppressLint("NewApi")
public class CircleTextView extends TextView {
	private Paint paint;

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(40);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke and color are set again on each draw because the end of the previous draw left
		// them at 0 and black.
		paint.setStrokeWidth(5);
		paint.setColor(Color.RED);
		canvas.drawCircle(50, 50, 45, paint);
		paint.setStrokeWidth(0);
		paint.setColor(Color.BLACK);
		super.onDraw(canvas);
	}

}
