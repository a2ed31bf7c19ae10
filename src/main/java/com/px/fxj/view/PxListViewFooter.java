/*
 * Footer row for a pull-to-load list. initView inflates the footer layout into this LinearLayout
 * and keeps references to its content, hint, progress, head and eat children, and every other
 * method uses them, so each depends on initView having run in a constructor. setState picks one of
 * three looks: a hint text for normal and ready, or a progress bar with an animated eat view for
 * loading. Height and bottom margin are changed on the content view's layout params, so a list can
 * collapse the footer or stretch it while the user drags.
 */
package com.px.fxj.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.px.fxj.R;

public class PxListViewFooter extends LinearLayout {
  /**
   * setState draws any value other than READY or LOADING the same way as NORMAL.
   */
  public static final int STATE_NORMAL = 0;
  public static final int STATE_READY = 1;
  public static final int STATE_LOADING = 2;

  private Context mContext;
  
  private View mContentView;
  private View mProgressBar;
  private TextView mHintView;

  private View eat;
  private View head;
  
  public PxListViewFooter(Context context) {
    super(context);
    initView(context);
  }
  


public PxListViewFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Each call starts a new animator that scales the eat view horizontally from 0.3 to 1.0 over 500
   * ms; a repeat count of 100 means 101 runs, about 50.5 seconds.
   */
  public void eat(){
		eat.setVisibility(View.VISIBLE);
		ObjectAnimator ani = ObjectAnimator.ofFloat(eat, "scaleX", 0.3f,1.0f);
		ani.setDuration(500);
		ani.setRepeatCount(100);
		ani.start();
  }
  
  public void setState(int state) {
    // Hint and progress are set invisible first, so each branch only turns on what its state
    // shows.
    mHintView.setVisibility(View.INVISIBLE);
    mProgressBar.setVisibility(View.INVISIBLE);
    mHintView.setVisibility(View.INVISIBLE);
    if (state == STATE_READY) {
      mHintView.setVisibility(View.VISIBLE);
      mHintView.setText(R.string.xlistview_footer_hint_ready);
      head.setVisibility(View.GONE);
      eat.setVisibility(View.GONE);
    } else if (state == STATE_LOADING) {
      mProgressBar.setVisibility(View.VISIBLE);
      head.setVisibility(View.VISIBLE);
      eat();
    } else {
      mHintView.setVisibility(View.VISIBLE);
      mHintView.setText(R.string.xlistview_footer_hint_normal);
      head.setVisibility(View.GONE);
      eat.setVisibility(View.GONE);
    }
  }
  
  public void setBottomMargin(int height) {
    // A negative height is ignored and the margin stays as it was; zero is applied.
    if (height < 0) return ;
    // The cast needs the content view's parent to give it LinearLayout params.
    LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
    lp.bottomMargin = height;
    mContentView.setLayoutParams(lp);
  }
  
  public int getBottomMargin() {
    LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
    return lp.bottomMargin;
  }
  

  /**
   * normal status
   */
  public void normal() {
    // Unlike setState, normal and loading only swap the hint and the progress bar and leave head
    // and eat as they were.
    mHintView.setVisibility(View.VISIBLE);
    mProgressBar.setVisibility(View.GONE);
  }


  
  /**
   * loading status 
   */
  public void loading() {
    mHintView.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.VISIBLE);
  }

  /**
   * hide footer
   */
  public void hide() {
    LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
    // A height of 0 collapses the content but keeps the footer view attached; show brings it back
    // by letting it measure to its content.
    lp.height = 0;
    mContentView.setLayoutParams(lp);
  }

  /**
   * show footer
   */
  public void show() {
    LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
    lp.height = LayoutParams.WRAP_CONTENT;
    mContentView.setLayoutParams(lp);
  }
  
  private void initView(Context context) {
    mContext = context;
    LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
    addView(moreView);
    // The root was inflated with no parent, so it gets its params here: full width, with a height
    // that wraps its content.
    moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    
    mContentView = moreView.findViewById(R.id.xlistview_footer_content);
    eat = moreView.findViewById(R.id.eat);
    mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
    head = moreView.findViewById(R.id.head);
    mHintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
  }
  
  
}
