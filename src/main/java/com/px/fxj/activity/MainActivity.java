/*
 * Wraps the activity's content in a SlidingMenu, with menu_main as the panel behind it. The back
 * key finishes the activity outright. replace switches fragments inside menu_frame by hiding the
 * current one and showing or adding the new one.
 */
package com.px.fxj.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.slidingmenu.lib.SlidingMenu;

@ContentView(R.layout.activity_main)
public class MainActivity extends PxBaseActivity {

	private SlidingMenu menu;
	private FeedBackActivity feedback;
	private Fragment currentFragment;
	float disX;
	float downX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		menu = new SlidingMenu(this);
		menu.setBackgroundResource(R.drawable.main_bg);
		// The offset is one third of the display width, so the menu covers two thirds: on a 1080
		// px wide display, 360 px of content stays visible.
		menu.setBehindOffset((getWindowManager().getDefaultDisplay().getWidth()/3));
		menu.setFadeDegree(0.0f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_main);
	}

	public void menu3(View view) {
	}

	public void menu4(View view) {
	}

	/**
	 * Hides the old fragment instead of removing it, so its state survives.
	 * commitAllowingStateLoss lets the switch happen even after state has been saved.
	 */
	private void replace(Fragment f) {
		FragmentTransaction mft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null)
			mft.hide(currentFragment);
		if (f.isAdded())
			mft.show(f);
		else
			mft.add(R.id.menu_frame, f);
		mft.commitAllowingStateLoss();
		currentFragment = f;
		menu.showContent(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b=false;
		// Only the ACTION_DOWN of back is consumed; the activity finishes immediately instead of
		// closing the menu first.
		if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			finish();
			b=true;
		}else {
			b=super.dispatchKeyEvent(event);
		}
		return b;
	}
	
	public void showMenu(View v) {
		menu.showMenu();
	}
	 
}
