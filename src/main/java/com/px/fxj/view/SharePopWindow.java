/*
 * Popup that lists six share targets in a grid and shares the text set by setData to the one
 * tapped. Grid position i maps to TARGETS[i] and is labelled NAMES[i]. share builds a fresh
 * ShareUtils around the activity and the shared mController, configures the chosen platform, then
 * calls share. A tap on the root view dismisses the popup.
 */
package com.px.fxj.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.px.fxj.R;
import com.px.fxj.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Share panel: lists the share targets; a tap shares setData's title, content and link to that
 * target through ShareUtils and getController()'s service, then closes the panel. A tap on the
 * dimmed area closes it too.
 */
public class SharePopWindow extends BasePopupWindow {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	/**
	 * Parallel to NAMES. The grid position indexes both arrays, so they must keep the same order
	 * and length.
	 */
	private static final SHARE_MEDIA[] TARGETS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS };
	private static final String[] NAMES = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "短信" };

	private final Activity mActivity;
	/**
	 * One social service instance serves every share from this popup. getController exposes it to
	 * the caller.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String mTitle = "";
	private String mContent = "";
	private String mUrl = "";

	public SharePopWindow(Activity activity, int width, int height) {
		super(activity, width, height);
		mActivity = activity;
		setFocusable(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.popupwindow;
	}

	/** Runs from the super constructor, so it only wires views; the fields are read on tap. */
	@Override
	protected void initView(View v) {
		// The root is the dimmed backdrop. Tapping it outside the grid closes the popup.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		GridView grid = (GridView) v.findViewById(R.id.share_grid);
		grid.setAdapter(new ArrayAdapter<String>(v.getContext(), R.layout.item_share, R.id.share_name, NAMES));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sharing is started before dismissing, and the ShareUtils call needs only the
				// activity, not the popup's views.
				share(TARGETS[position]);
				dismiss();
			}
		});
	}

	public void setData(String title, String content, String url) {
		mTitle = title;
		mContent = content;
		mUrl = url;
	}

	public UMSocialService getController() {
		return mController;
	}

	private void share(SHARE_MEDIA media) {
		ShareUtils share = new ShareUtils(mActivity, mController);
		String text = mTitle + " " + mContent + " " + mUrl;
		// The WeChat and QQ cases pass content, title and link as separate fields with their app
		// credentials. Sina Weibo and the default (SMS) get the joined text.
		switch (media) {
		case WEIXIN:
			share.setWXToSocialSDK(WX_APP_ID, WX_APP_SECRET, mContent, mTitle, mUrl);
			break;
		case WEIXIN_CIRCLE:
			share.setWXFriend2SocialSDK(WX_APP_ID, WX_APP_SECRET, mContent, mTitle, mUrl);
			break;
		case QQ:
			share.setQQ2SocialSDK(QQ_APP_ID, QQ_APP_KEY, mContent, mTitle, mUrl);
			break;
		case QZONE:
			share.setQQZone2SocialSDK(QQ_APP_ID, QQ_APP_KEY, mContent, mTitle, mUrl);
			break;
		case SINA:
			share.setSina2SocialSDK(text);
			break;
		default:
			share.setSMS2SocialSDK(text);
			break;
		}
		// Runs after the platform is configured, so the share uses the settings from the chosen
		// case.
		share.share(media);
	}
}
