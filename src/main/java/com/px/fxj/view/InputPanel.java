/*
 * A row of four text cells that fills one cell per setText call, from left to right, and reports
 * the joined text to an OnCompleteListener when the fourth cell is filled. mCurrentIndex is the
 * index of the last filled cell and is -1 when none is filled. delete empties that cell and steps
 * back one, while clear empties all four cells.
 */
package com.px.fxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.px.fxj.R;

public class InputPanel extends LinearLayout {

	private OnCompleteListener onCompleteListener;
	private int mCurrentIndex = -1;
	private TextView[] digtal = new TextView[4];
	
	public void setOnCompleteListener(OnCompleteListener listener){
		onCompleteListener = listener;
	}

	public InputPanel(Context context) {
		this(context, null);
	}
	
	public InputPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InputPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		View v = View.inflate(context, R.layout.input_panel, null);
		digtal[0] = (TextView) v.findViewById(R.id.t1);
		digtal[1] = (TextView) v.findViewById(R.id.t2);
		digtal[2] = (TextView) v.findViewById(R.id.t3);
		digtal[3] = (TextView) v.findViewById(R.id.t4);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		// Calls after the fourth cell is filled are ignored until delete or clear frees a cell;
		// e.g. with three cells filled, the index moves from 2 to 3 and the last cell is filled.
		if (mCurrentIndex < 3){
			mCurrentIndex++;
			digtal[mCurrentIndex].setText(text);
			// Fires only on the call that fills the last cell, with the four texts joined in
			// order, e.g. "1", "2", "3", "4" gives "1234". Deleting and filling that cell again
			// fires it again.
			if (onCompleteListener != null && mCurrentIndex == 3){
				StringBuilder builder = new StringBuilder();
				for (TextView tv : digtal){
					builder.append(tv.getText().toString());
				}
				onCompleteListener.onComplete(builder.toString());
			}
		}
	}

	public void clear(){
		for (TextView digit : digtal) {
			digit.setText("");
		}
		mCurrentIndex = -1;
	}

	public void delete(){
		if (mCurrentIndex >= 0){
			digtal[mCurrentIndex].setText("");
			mCurrentIndex--;
		}
	}

	public interface OnCompleteListener{
		public void onComplete(String workNumber);
	}
}
