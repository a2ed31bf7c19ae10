/*
 * Lets a diner join a shared table by typing a number token on an on-screen keypad. The keypad
 * grid feeds key text into InputPanel, and when the panel reports completion, onComplete posts a
 * join request to the table host. On success it fades the keypad out, inflates the participant
 * grid and fades it in, stores the WebSocket server address and port, and restarts
 * WebSocketService in face-to-face mode. Newcomers announced later on the "face2face" event are
 * appended through joinUser. The join button in the inflated view restarts the service again with
 * face-to-face mode off and opens the restaurant menu.
 */
package com.px.fxj.activity.fargment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.activity.SynergyActivity;
import com.px.fxj.adapter.FxjAdapter;
import com.px.fxj.adapter.VirtualInputPanelAdapter;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.bean.BeanFace2Face;
import com.px.fxj.bean.BeanUserOrders;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.PxFace2FaceResponse;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.InputPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class Face2FaceFragment extends PxBaseFragment implements InputPanel.OnCompleteListener {

	private ViewStub mViewStub;
	private GridView inputPanel;
	private VirtualInputPanelAdapter virtualInputPanelAdapter;
	private InputPanel inputPanelText;
	private View mFxjContainer;
	private GridView mFriends;
	/**
	 * Created only after a successful join; joinUser adds newcomers to it.
	 */
	private FxjAdapter adapter;
	private View container, bottomContainer;

	// 订阅"face2face"事件，把新加入的成员添加到列表
	@Subscriber(mode = ThreadMode.MAIN, tag = "face2face")
	public void joinUser(BeanFace2Face beanFace2FaceProtocol) {
		// A null event, or an event without a newcomer, is ignored.
		if (beanFace2FaceProtocol != null) {
			BeanUserOrders beanUserOrders = beanFace2FaceProtocol.getNewcomer();
			if (beanUserOrders != null)
				adapter.add(beanUserOrders);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		mViewStub = (ViewStub) findViewById(R.id.fxj_container);
		inputPanel = (GridView) findViewById(R.id.virtual_input_panel);
		inputPanelText = (InputPanel) findViewById(R.id.ip);
		container = findViewById(R.id.c);
		bottomContainer = findViewById(R.id.bottom_container);
		inputPanelText.setOnCompleteListener(this);
		virtualInputPanelAdapter = new VirtualInputPanelAdapter(getActivity(), Arrays.asList(VirtualInputPanelAdapter.getInputPanelDigtal()));
		inputPanel.setAdapter(virtualInputPanelAdapter);
		inputPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = virtualInputPanelAdapter.getItem(position).toString();
				// Empty keys do nothing. The "-1" key deletes one character, and any other key's
				// text is passed to setText.
				if (!TextUtils.isEmpty(text))
                    if (TextUtils.equals(text, "-1"))
                        inputPanelText.delete();
                    else
                        inputPanelText.setText(text);
			}
		});

		inputPanel.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on the "-1" key clears the whole input and consumes the event.
				// Other keys return false, so the long press is not consumed.
				if (TextUtils.equals(virtualInputPanelAdapter.getItem(position).toString(), "-1")) {
					inputPanelText.clear();
					return true;
				}
				return false;
			}

		});
	}

	@Override
	public int initViewId() {
		return R.layout.fragment_face2face;
	}

	@Override
	public void onComplete(String text) {
		PxHttp<PxFace2FaceResponse> pxHttpResponsePxHttp = new PxHttp<>(getActivity(), PxFace2FaceResponse.class);
		pxHttpResponsePxHttp.putValues("op", "join");
		pxHttpResponsePxHttp.put("accessType", "numberToken");
		pxHttpResponsePxHttp.put("numberToken", text);
		// The user id, virTableId and hotelId are read from the cache at submit time.
		pxHttpResponsePxHttp.put("guid", PxCacheData.getUser(getActivity()).getUserId());
		pxHttpResponsePxHttp.put("virTableId", PxCacheBase.getString(getActivity(), "virTableId"));
		pxHttpResponsePxHttp.put("restaurantId", PxCacheBase.getString(getActivity(), "hotelId"));
		pxHttpResponsePxHttp.setHost(Constants.getTableURL());
		pxHttpResponsePxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxFace2FaceResponse>() {
			@Override
			public void result(final PxFace2FaceResponse pxHttpResponse, boolean isCache) {
				// Only status 0 with an OK code counts as success. A null, failed or non-zero
				// response leaves the keypad as it is, with no message.
				if (pxHttpResponse != null && pxHttpResponse.getStatus() == 0 && pxHttpResponse.getCode() == PxFace2FaceResponse.OK) {

					final AnimatorSet animationSet = new AnimatorSet();

					// The keypad fades from opaque to transparent and is set to GONE only when the
					// fade ends, so it keeps its place in the layout during the animation.
					ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(inputPanel, "alpha", 1f, 0);
					disappearAnim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animator) {
						}

						@Override
						public void onAnimationEnd(Animator animator) {
							inputPanel.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator animator) {
						}

						@Override
						public void onAnimationRepeat(Animator animator) {
						}
					});
					// A ViewStub can be inflated only once, so a later successful join reuses the
					// view inflated the first time.
					if (mFxjContainer == null)
						mFxjContainer = mViewStub.inflate();
					mFriends = (GridView) mFxjContainer.findViewById(R.id.friends);
					List<BeanUserOrders> beanUserOrderses = pxHttpResponse.getPaticipant();
					// A missing participant list becomes an empty one so the adapter always gets a
					// list. A non-empty list is sorted by the natural order of BeanUserOrders.
					if (beanUserOrderses == null)
						beanUserOrderses = new ArrayList<>();
					else if (!beanUserOrderses.isEmpty())
						Collections.sort(beanUserOrderses);
					adapter = new FxjAdapter(getActivity(), beanUserOrderses);
					mFriends.setAdapter(adapter);

					// 处理ws服务器地址
					PxCacheBase.putNoThreadString(getActivity(), "wsServerIp", pxHttpResponse.getServerIp());

					// 处理ws服务器端口
					PxCacheBase.putNoThreadString(getActivity(), "wsServerPort", pxHttpResponse.getMobileWsPort());

					final String hotelid = PxCacheBase.getString(getActivity(), "hotelId");
					// The virtual table id from the response, not the cached virTableId sent in
					// the request, names the channels set by startService.
					final String virTable = pxHttpResponse.getVirTableId();

					// The first restart, right after a successful join, runs with face-to-face
					// mode on.
					startService(hotelid, virTable, true);

					mFxjContainer.findViewById(R.id.join_fxj).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stores the dinner name and the response's virtual table id as the
							// table number, then restarts the service with face-to-face mode off
							// and opens the menu. The host must be a SynergyActivity for the cast
							// before back(null) to succeed.
							PxCacheBase.putNoThreadString(getActivity(), "dinnerName", pxHttpResponse.getDinnerName());
							PxCacheBase.putNoThreadString(getActivity(), "tableNumber", pxHttpResponse.getVirTableId());
							startService(hotelid, virTable, false);
							Intent intent = new Intent(getActivity(), RestaurantMenuActivity.class);
							startActivity(intent);
							((SynergyActivity) getActivity()).back(null);
						}
					});
					ObjectAnimator homeAppearAnima = ObjectAnimator.ofFloat(mFxjContainer, "alpha", 0f, 1f);
					Collection<Animator> animators = new ArrayList<>();
					animators.add(disappearAnim);
					animators.add(homeAppearAnima);
					// Fade-out and fade-in run together over 1000 ms with an accelerate-decelerate
					// curve.
					animationSet.playTogether(animators);
					animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
					animationSet.setDuration(1000).start();
				}
			}
		});

		pxHttpResponsePxHttp.startPost("", "");
	}

	/**
	 * 重新启动WebSocketService
	 */
	private void startService(String hotelid, String virTable, boolean face2face) {
		// Channel names combine the hotel and table ids. For example, hotelid "H1" and virTable
		// "V2" give regist "s2c_H1_V2" and address "c2s_H1_V2".
		PxCacheBase.putNoThreadString(getActivity(), "regist", "s2c_" + hotelid + "_" + virTable);
		PxCacheBase.putNoThreadString(getActivity(), "address", "c2s_" + hotelid + "_" + virTable);
		// The shared cart is emptied and its listeners are notified before the service restarts.
		ShopCart.clear();
		ShopCart.notifyDataSetChanged();
		// The running service is stopped before the mode flag is written and the service is
		// started again, so each call is a full restart even if the service was already running.
		WebSocketService.stopWebSocketService(getActivity());
		PxCacheBase.putBoolean(getActivity(), "isFace2face", face2face);
		WebSocketService.startWebSocketService(getActivity());
	}
}
