/*
 * Overlay for posting a short text message. In the collapsed state only the message icon shows and
 * the view sits 70 dp above its parent's bottom. Tapping the icon hides it, clears and shows the
 * input row with a character count out of 15, drops the bottom margin to 0 and opens the keyboard.
 * Send posts the trimmed text through WebSocketService with the cached user's id when it is not
 * empty, then hides the keyboard, collapses back and notifies the send listener.
 */
package com.px.fxj.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;

public class EggacheView extends FrameLayout implements OnClickListener {

	private View v;
	private TextView textNumber;
	private ImageView image_sms;
	private EditText input;
	private Button send;
	private RelativeLayout eggacheview;
	private RelativeLayout inputRl;
	private Context context;
	private OnSendListener onSendListener;
	private OnImageSmsListener onImageSmsListener;
	private OnInputListener onInputListener;

	public void setOnInputListener(OnInputListener onInputListener) {
		this.onInputListener = onInputListener;
	}

	public void setOnSendListener(OnSendListener onSendListener) {
		this.onSendListener = onSendListener;
	}

	public void setOnImageSmsListener(OnImageSmsListener onImageSmsListener) {
		this.onImageSmsListener = onImageSmsListener;
	}

	public EggacheView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EggacheView(Context context) {
		super(context);
		init(context);
	}

	public EggacheView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Reports whether the input row is shown, meaning the view is in its expanded state.
	 */
	public boolean isVisible() {
		if (inputRl.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void init(Context context) {
		this.context = context;
		// The layout is inflated with this view as its parent, so its views become children of
		// this FrameLayout.
		v = View.inflate(context, R.layout.eggacheview, this);
		eggacheview = (RelativeLayout) v.findViewById(R.id.eggacheview);
		image_sms = (ImageView) v.findViewById(R.id.image_sms);
		image_sms.setOnClickListener(this);
		inputRl = (RelativeLayout) v.findViewById(R.id.inputRl);
		input = (EditText) v.findViewById(R.id.input);
		send = (Button) v.findViewById(R.id.send);
		send.setOnClickListener(this);
		textNumber = (TextView) v.findViewById(R.id.textNumber);
	}

	public void setInputGone() {
		// This margin change needs the view to be laid out inside a RelativeLayout;
		// setMarginBottom casts its layout params to that type.
		setMarginBottom(PxDeviceUtil.dip2px(context, 70));
		inputRl.setVisibility(View.GONE);
		image_sms.setVisibility(View.VISIBLE);
	}

	public void send() {
		String text = input.getText().toString().trim();
		// Empty or blank text is not sent, but the view still collapses and the send listener is
		// still called.
		if (!text.isEmpty()) {
			WebSocketService.eggache(context, PxCacheData.getUser(context).getUserId(), text);
		}
		PxDeviceUtil.hideSoftKeyboard(input);
		setInputGone();
		if (onSendListener != null) {
			onSendListener.onSend();
		}
	}

	public void setMarginBottom(int bottomMargin) {
		// getLayoutParams returns null until the view has a parent, so this only works after the
		// view is attached.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.bottomMargin = bottomMargin;
		setLayoutParams(params);
	}

	public void setBackground(int resId) {
		eggacheview.setBackgroundResource(resId);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps, as judged by PxDeviceUtil.isFastClick, are ignored for both the send
		// button and the icon.
		if (PxDeviceUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.send:
			// send() tells the send listener.
			send();
			break;
		case R.id.image_sms:
			image_sms.setVisibility(View.GONE);
			if (onImageSmsListener != null) {
				onImageSmsListener.onImageSms();
			}
			if (!input.getText().toString().trim().isEmpty()) {
				input.setText("");
			}
			input.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					// The counter shows the trimmed length, for example "3/15" for " abc ".
					textNumber.setText(input.getText().toString().trim().length() + "/15");
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// A bottom margin of 0 lets the input row sit at the bottom of the parent while it is
			// open.
			setMarginBottom(0);
			inputRl.setVisibility(View.VISIBLE);
			input.requestFocus();
			PxDeviceUtil.displaySoftKeyboard(input);
			break;

		}
	}

	public static interface OnImageSmsListener {
		void onImageSms();
	}

	public static interface OnSendListener {
		void onSend();
	}

	public static interface OnInputListener {
		void onInput();
	}
}
