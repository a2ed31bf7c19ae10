/*
 * Builds an invite link from the cached hotelId and tableNumber, shows it in share_link and lists
 * the share targets in a grid. Tapping cell i picks TARGETS[i], rebuilds the link, and sets up a
 * ShareUtils with the cached restaurantName as content. The share then starts through the
 * fragment's own UMSocialService.
 */
package com.px.fxj.activity.fargment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享邀请 (third tab of SynergyActivity): shares an invitation to the current table through a
 * share target. The link is the table link that QBarFragment shows as a QR code.
 */
public class ShareFragment extends PxBaseFragment {

	/**
	 * Grid labels, matched to TARGETS by index, because the tapped position indexes both arrays.
	 */
	private static final String[] TARGET_NAMES = {"微信好友", "微信朋友圈", "QQ", "短信"};
	/**
	 * Same order as TARGET_NAMES; the switch in share sends every target after the first three
	 * down the SMS branch.
	 */
	private static final SHARE_MEDIA[] TARGETS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.SMS};
	private static final String TITLE = "亲,来一起点餐吧!";

	/**
	 * Made once per fragment and passed to each ShareUtils, so every share uses this one
	 * controller.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("--饭小荐");
	private TextView shareLink;

	@Override
	public int initViewId() {
		return R.layout.fragment_share;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		shareLink = (TextView) findViewById(R.id.share_link);
		// Shows the link as soon as the view is built; share sets it again with the link it
		// actually sends.
		shareLink.setText(getInviteLink());
		GridView grid = (GridView) findViewById(R.id.grid_view_share);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_share_invite, R.id.title_share, TARGET_NAMES));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				share(position);
			}
		});
	}

	/**
	 * Same link as the table QR code (QBarFragment), read at each share because joining another
	 * table face to face changes the cached table.
	 */
	private String getInviteLink() {
		return "http://dc.menu-link.example?hotelid=" + PxCacheBase.getString(getActivity(), "hotelId")
				+ "&ftype=1&tn=" + PxCacheBase.getString(getActivity(), "tableNumber") + "&virtual=true";
	}

	private void share(int position) {
		// Drops positions outside TARGETS, e.g. 4 when there are four targets.
		if (position < 0 || position >= TARGETS.length) {
			return;
		}
		String link = getInviteLink();
		shareLink.setText(link);
		String content = PxCacheBase.getString(getActivity(), "restaurantName") + " -->from饭小荐";
		ShareUtils share = new ShareUtils(getActivity(), mController);
		switch (TARGETS[position]) {
			case WEIXIN:
				share.setWXToSocialSDK("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", content, TITLE, link);
				break;
			case WEIXIN_CIRCLE:
				share.setWXFriend2SocialSDK("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", content, TITLE, link);
				break;
			case QQ:
				share.setQQ2SocialSDK("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", content, TITLE, link);
				break;
			// SMS gets the title and link as one text, with no separate content or title
			// arguments.
			default:
				share.setSMS2SocialSDK(TITLE + link);
				break;
		}
		// Must come after the target-specific setup above, which prepares the content this call
		// sends.
		share.share(TARGETS[position]);
	}
}
