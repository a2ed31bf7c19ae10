/*
 * Plain LinearLayout subclass that only declares the constructor used for XML inflation.
 */
package com.px.fxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 菜品列表item底部评价
 * 
 */
public class EvaluateView extends LinearLayout {

	public EvaluateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
