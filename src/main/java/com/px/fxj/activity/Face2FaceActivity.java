/*
 * Joins a shared table by a numeric token typed on an on-screen keypad, then shows who else has
 * joined. The InputPanel calls onComplete when the entry is done, and that posts a "join" request.
 * On success it swaps the keypad for a participant grid by animation, caches the new channel names
 * and WebSocket server address, clears the shopping cart and restarts WebSocketService with
 * "isFace2face" set. joinUser then adds newcomers that arrive on the event bus to that grid.
 * Leaving by the back key or the header runs reset(), which restores the earlier cached values and
 * restarts the service with the flag off.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.adapter.FxjAdapter;
import com.px.fxj.adapter.VirtualInputPanelAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanFace2Face;
import com.px.fxj.bean.BeanUserOrders;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.PxFace2FaceResponse;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.InputPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@ContentView(R.layout.activity_face2_face)
public class Face2FaceActivity extends PxBaseActivity implements InputPanel.OnCompleteListener {
    @ViewInject(R.id.head)
    private HeadFrameLayout headFrameLayout;
    @ViewInject(R.id.ip)
    private InputPanel inputPanelText;
    @ViewInject(R.id.virtual_input_panel)
    private GridView inputPanel;
    private VirtualInputPanelAdapter virtualInputPanelAdapter;
    @ViewInject(R.id.pwd_error_hint)
    private TextView msg;
    @ViewInject(R.id.c)
    private View container;
    /**
     * View inflated from mViewStub, kept because a ViewStub can be inflated only once, so a second
     * successful join reuses it instead of inflating again.
     */
    private View mFxjContainer;
    private GridView mFriends;
    @ViewInject(R.id.fxj_container)
    private ViewStub mViewStub;


    /**
     * Participant grid adapter, replaced on every successful join; joinUser adds to it, so it
     * exists only after the first successful join.
     */
    private FxjAdapter adapter;

    @ViewInject(R.id.fxj_head_hint)
    private View title;
    @ViewInject(R.id.bottom_container)
    private View bottomContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Runs on the main thread for events posted with tag "face2face"; a null event or one without
     * a newcomer changes nothing, otherwise the newcomer is appended to the current grid.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "face2face")
    public void joinUser(BeanFace2Face beanFace2Face) {
        if (beanFace2Face != null) {
            BeanUserOrders newcomer = beanFace2Face.getNewcomer();
            if (newcomer != null) {
                adapter.add(newcomer);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first undoes the join state and then still goes to the superclass, so
        // normal back handling proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Undoes what a successful join wrote: empties the cart, restores the previous channel names
     * and server address, and restarts WebSocketService with "isFace2face" false.
     */
    private void reset() {
        ShopCart.clear();
        ShopCart.notifyDataSetChanged();
        // The channel names are copied back even when the saved values are empty, while the IP and
        // port below are restored only when a saved value is non-empty, so an empty saved address
        // leaves the current one in place.
        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "regist", PxCacheBase.getString(Face2FaceActivity.this, "oldRegist"));
        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "address", PxCacheBase.getString(Face2FaceActivity.this, "oldAddress"));
        String s = PxCacheBase.getString(Face2FaceActivity.this, "oldwsServerIp");
        if (!TextUtils.isEmpty(s)) {
            PxCacheBase.putNoThreadString(Face2FaceActivity.this, "wsServerIp", s);
        }
        s = PxCacheBase.getString(Face2FaceActivity.this, "oldwsServerPort");
        if (!TextUtils.isEmpty(s)) {
            PxCacheBase.putNoThreadString(Face2FaceActivity.this, "wsServerPort", s);
        }
        // 重置访问服务器
        WebSocketService.stopWebSocketService(Face2FaceActivity.this);
        // The flag is written between stopping and starting the service, so it already holds false
        // when the service starts again.
        PxCacheBase.putBoolean(Face2FaceActivity.this, "isFace2face", false);
        WebSocketService.startWebSocketService(Face2FaceActivity.this);
    }

    @Override
    public void initView() {
        inputPanelText.setOnCompleteListener(this);
        headFrameLayout.setLeftImageRes(R.drawable.arrow);
        headFrameLayout.setTitleRes(R.string.face2face);
        // The listener sits on the whole header, so a tap anywhere on it resets and leaves, not
        // only the arrow.
        headFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                back(v);
            }
        });
        // Each keypad cell comes from the adapter's digit list; the cell whose value is "-1" acts
        // as the delete key.
        virtualInputPanelAdapter = new VirtualInputPanelAdapter(this, Arrays.asList(VirtualInputPanelAdapter.getInputPanelDigtal()));
        inputPanel.setAdapter(virtualInputPanelAdapter);
        inputPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = virtualInputPanelAdapter.getItem(position).toString();
                // Cells with an empty value do nothing when tapped.
                if (!TextUtils.isEmpty(item)) {
                    // Delete removes input through the panel and also hides any earlier error,
                    // since the entry it refers to is being changed.
                    if (TextUtils.equals(item, "-1")) {
                        inputPanelText.delete();
                        msg.setVisibility(View.GONE);
                    } else {
                        inputPanelText.setText(item);
                    }
                }
            }
        });
        inputPanel.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the delete cell clears the whole entry and returns true to
                // consume the event; long presses on other cells return false so the normal tap
                // handling still runs.
                if (TextUtils.equals(virtualInputPanelAdapter.getItem(position).toString(), "-1")) {
                    inputPanelText.clear();
                    msg.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onComplete(String content) {
        PxHttp<PxFace2FaceResponse> fxjHttp = new PxHttp<PxFace2FaceResponse>(Face2FaceActivity.this, PxFace2FaceResponse.class);
        fxjHttp.putValues("op", "join");
        fxjHttp.put("accessType", "numberToken");
        fxjHttp.put("numberToken", content);
        // The cached user is read without a null check, so a user must already be stored before a
        // token is submitted.
        fxjHttp.put("guid", PxCacheData.getUser(getApplicationContext()).getUserId());
        fxjHttp.put("virTableId", PxCacheBase.getString(getApplicationContext(), "virTableId"));
        fxjHttp.put("restaurantId", PxCacheBase.getString(getApplicationContext(), "hotelId"));
        // Sent to the table service host rather than the default one; startPost at the end passes
        // empty path parts, so the request goes to that host as set.
        fxjHttp.setHost(Constants.getTableURL());
        fxjHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxFace2FaceResponse>() {
            @Override
            public void result(final PxFace2FaceResponse response, boolean fromCache) {
                // A null response is ignored with no feedback. Status 0 with an OK code means
                // joined; anything else (a refusal, or a request that failed) shows the message
                // under the input.
                if (response != null) {
                    if (response.getStatus() == 0 && response.getCode() == PxFace2FaceResponse.OK) {
                        msg.setVisibility(View.GONE);
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator yHeadGone = ObjectAnimator.ofFloat(title, "alpha", 1, 0);
                        yHeadGone.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        ObjectAnimator yPanelGone = ObjectAnimator.ofFloat(inputPanel, "alpha", 1, 0);
                        yPanelGone.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                inputPanel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // Inflated only on the first success; later successes reuse the same
                        // container and just rebuild its grid.
                        if (mFxjContainer == null) {
                            mFxjContainer = mViewStub.inflate();
                        }
                        mFriends = (GridView) mFxjContainer.findViewById(R.id.friends);
                        List<BeanUserOrders> data = response.getPaticipant();
                        // A missing participant list becomes an empty one so the adapter always
                        // gets a list; a non-empty list is put in its natural order before
                        // display.
                        if (data == null) {
                            data = new ArrayList<BeanUserOrders>();
                        } else if (!data.isEmpty()) {
                            Collections.sort(data);
                        }
                        adapter = new FxjAdapter(Face2FaceActivity.this, data);
                        mFriends.setAdapter(adapter);
                        String hotelid = PxCacheBase.getString(getApplicationContext(), "hotelId");
                        String virTable = response.getVirTableId();
                        // Channel names combine hotel and virtual table ids: hotel "12" and table
                        // "7" give "s2c_12_7" for regist and "c2s_12_7" for address.
                        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "regist", "s2c_" + hotelid + "_" + virTable);
                        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "address", "c2s_" + hotelid + "_" + virTable);
                        // The "old" IP and port keep the server in use before this join, so a later
                        // reset() goes back to it.
                        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "oldwsServerIp", PxCacheBase.getString(Face2FaceActivity.this, "wsServerIp"));
                        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "oldwsServerPort", PxCacheBase.getString(Face2FaceActivity.this, "wsServerPort"));
                        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "wsServerIp", response.getServerIp());
                        PxCacheBase.putNoThreadString(Face2FaceActivity.this, "wsServerPort", response.getMobileWsPort());
                        // 重置购物车
                        ShopCart.clear();
                        ShopCart.notifyDataSetChanged();
                        // 重置访问服务器
                        WebSocketService.stopWebSocketService(Face2FaceActivity.this);
                        // Setting the flag between stop and start means the restarted service
                        // starts with "isFace2face" already true.
                        PxCacheBase.putBoolean(Face2FaceActivity.this, "isFace2face", true);
                        WebSocketService.startWebSocketService(Face2FaceActivity.this);
                        // Entering the menu keeps the joined channel names and server address,
                        // unlike reset(), but turns the flag off and restarts the service again.
                        mFxjContainer.findViewById(R.id.join_fxj).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PxCacheBase.putNoThreadString(Face2FaceActivity.this, "dinnerName", response.getDinnerName());
                                PxCacheBase.putNoThreadString(Face2FaceActivity.this, "tableNumber", response.getVirTableId());
                                PxCacheBase.putBoolean(Face2FaceActivity.this, "isFace2face", false);
                                ShopCart.clear();
                                ShopCart.notifyDataSetChanged();
                                // 重置访问服务器
                                WebSocketService.stopWebSocketService(getApplicationContext());
                                WebSocketService.startWebSocketService(getApplicationContext());

                                // The menu is started before back(null) closes this screen, so the
                                // user lands on the menu.
                                Intent intent = new Intent(Face2FaceActivity.this, RestaurantMenuActivity.class);
                                startActivity(intent);

                                back(null);
                            }
                        });
                        ObjectAnimator yFxjShow = ObjectAnimator.ofFloat(mFxjContainer, "alpha", 0, 1);
                        // The container rises from its current top by 12 dp converted to pixels,
                        // while the title and keypad fade out and the participant area fades in.
                        int top = container.getTop();
                        ObjectAnimator yContainer = ObjectAnimator.ofFloat(container, "y", top, top - PxDeviceUtil.dip2px(getApplication(), 12));
                        yContainer.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // All four animations run together over 1000 ms with ease-in-out timing;
                        // only the keypad's end listener acts, hiding the keypad once it is fully
                        // transparent.
                        Collection<Animator> list = new ArrayList<Animator>();
                        list.add(yContainer);
                        list.add(yHeadGone);
                        list.add(yPanelGone);
                        list.add(yFxjShow);
                        set.playTogether(list);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        set.setDuration(1000).start();
                    } else {
                        // The server message stays visible until the user deletes or clears input,
                        // or a later join succeeds.
                        msg.setVisibility(View.VISIBLE);
                        msg.setText(response.getMessage());
                    }
                }
            }
        });
        fxjHttp.startPost("", "");
    }

}
