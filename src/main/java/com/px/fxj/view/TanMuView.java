/*
 * Shows one chat bubble with an avatar and a message that floats up the screen and fades out. The
 * constructor builds a rounded translucent background and inflates the avatar and message row.
 * addtoActivity adds the view at the bottom left of the activity's content frame and starts a
 * DURATION ms animation. When the animation ends, the view removes itself, so each instance is
 * shown once.
 */
package com.px.fxj.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.px.fxj.R;
import com.px.fxj.utils.PxDeviceUtil;

/**
 * Floating chat bubble ("barrage"): the sender's avatar and a message. addtoActivity puts it near
 * the bottom of the activity's content view; it then floats up while fading out and removes
 * itself after DURATION ms.
 */
public class TanMuView extends LinearLayout {
	private static final long DURATION = 4000;

	private ImageView mHead;
	private TextView mMessage;

	public TanMuView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = PxDeviceUtil.dip2px(context, 6);
		// The right padding is doubled to leave room after the message text.
		setPadding(pad, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		// The alpha byte 0x99 is 153 of 255, about 60 % opaque black behind white-on-dark content.
		bg.setColor(0x99000000);
		bg.setCornerRadius(PxDeviceUtil.dip2px(context, 22));
		setBackground(bg);
		LayoutInflater.from(context).inflate(R.layout.view_tan_mu, this, true);
		mHead = (ImageView) findViewById(R.id.tan_mu_head);
		mMessage = (TextView) findViewById(R.id.tan_mu_message);
	}

	/** Loads the avatar from url (no-op while the image loader is not set up or url is empty). */
	public void setHeadImage(String url) {
		if (!TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, mHead);
		}
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void addtoActivity(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Without a content view nothing is added or animated.
		if (content == null) {
			return;
		}
		// The content frame is a FrameLayout, so gravity and margins place the bubble 12 dp from
		// the left and 120 dp above the bottom.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
		lp.leftMargin = PxDeviceUtil.dip2px(activity, 12);
		lp.bottomMargin = PxDeviceUtil.dip2px(activity, 120);
		content.addView(this, lp);

		// Negative means upward. On a 1920 px tall screen the bubble rises 640 px.
		float rise = -PxDeviceUtil.getScreenHeight(activity) / 3f;
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0, rise),
				ObjectAnimator.ofFloat(this, "alpha", 1f, 1f, 0f));
		set.setDuration(DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removal is posted to run after the animation callback returns. The parent check
				// skips it if the view was already taken out.
				post(new Runnable() {
					@Override
					public void run() {
						if (getParent() != null) {
							((ViewGroup) getParent()).removeView(TanMuView.this);
						}
					}
				});
			}
		});
		set.start();
	}
}
