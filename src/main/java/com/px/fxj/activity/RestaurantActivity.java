/*
 * Shows one restaurant's detail screen: a header with an image carousel, name, price, star rating,
 * address, phone, hours and parking, above a list of recommended dishes, plus a bottom action that
 * claims a virtual table before the menu opens. onCreate reads the restaurant id from the intent,
 * builds the header and list from the cached restaurant, then fires four requests (dish types,
 * details, recommended dishes, all dishes) whose callbacks share requestCount to decide when to
 * hide the loading dialog. Detail, dish-type and full dish-list responses are written to
 * PxCacheData, and the detail response redraws the header. Tapping the bottom bar chains
 * getVirtualTableNumber into queryTableStatus, which caches table, socket and user values and then
 * starts RestaurantMenuActivity. Bus events tagged "finish" and "dismiss" close the screen or hide
 * the dialog on the main thread.
 */
package com.px.fxj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.adapter.RestaurantDetailAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.base.PxCommonPageAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttp.OnResponseListener;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.GetRestaurantDishesListResponse;
import com.px.fxj.http.response.GetRestaurantDishesTypeResponse;
import com.px.fxj.http.response.PxTableListResponse;
import com.px.fxj.http.response.PxTableStatusResponse;
import com.px.fxj.http.response.RestaurantDetailsResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxStringUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.LoadingDialog;
import com.px.fxj.view.SharePopWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@ContentView(R.layout.activity_restaurant)
public class RestaurantActivity extends PxBaseActivity {
    /**
     * Bus subscriber on the main thread: any event posted with the tag "finish" closes this
     * screen, whatever the payload.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "finish")
    public void finishSelf(Object o) {
        finish();
    }


    /**
     * The same list instance is handed to RestaurantDetailAdapter, so getRecommendDishes fills it
     * in place and only needs to notify the adapter; replacing the reference would leave the
     * adapter showing the old list.
     */
    private ArrayList<BeanDishes> allDishes = new ArrayList<>();
    @ViewInject(R.id.tv_head_restaurant_name)
    private TextView tv_head_restaurant_name;
    @ViewInject(R.id.lv_restaurant)
    private ListView lv_restaurant;
    private RestaurantDetailAdapter adapter;
    private View headView;
    private LinearLayout ll_address;
    private TextView tv_restaurant_name;
    private TextView tv_person_price;
    private RatingBar rb_restaurant;
    /**
     * Replaced first by the cached copy in onCreate and later by the server copy in initData; the
     * click listeners read this field when clicked, so they always see the latest assignment.
     */
    private BeanRestaurant restaurant = new BeanRestaurant();
    private TextView tv_restaurant_address;
    private TextView tv_restaurant_phone;
    private TextView tv_restaurant_business_time;
    private TextView tv_restaurantHasCarSpace;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    private String restaurantId;
    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.view_top)
    private View view_top;

    private LinearLayout linearLayout_call_phone;
    /**
     * Carousel pages built by restaurantDetailData; the handler below reads its size to know where
     * to wrap.
     */
    private ArrayList<ImageView> images = new ArrayList<>();
    private ViewPager mViewPager;
    private LoadingDialog dialogLoading;
    private LinearLayout ll_level;
    private SharePopWindow sharePopWindow;
    /**
     * Shared counter of completed initial requests. Four callbacks increment it and none resets
     * it, so the dialog is hidden by whichever callback first sees the count reach its threshold.
     */
    private int requestCount = 0;
    /**
     * Virtual table number from the last successful getVirtualTableNumber call, used to build the
     * cached channel keys.
     */
    private String tn;
    private long end;
    private long start;
    /**
     * Auto-advances the header carousel: each message moves one page forward and re-posts itself
     * 3000 ms later, so one message keeps the loop running until removeMessages(0) is called. With
     * 3 images the pages go 0, 1, 2, then wrap back to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = mViewPager.getCurrentItem();
            if (position == images.size() - 1) {
                position = 0;
            } else {
                position++;
            }
            mViewPager.setCurrentItem(position);
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id and the flags below are cached before the id is checked, so an empty id is stored
        // too.
        restaurantId = getIntent().getStringExtra("restaurantId");
        PxCacheBase.putString(RestaurantActivity.this, "hotelId", restaurantId);
        PxCacheBase.putBoolean(RestaurantActivity.this, "link", true);
        PxCacheBase.putBoolean(getApplicationContext(),"isVirtual",true);
        // With no id only a toast is shown; no views are filled and no request is sent.
        if (PxStringUtil.isEmpty(restaurantId)) {
            toast("此餐厅不存在!");
        } else {
            restaurant = PxCacheData.getRestaurant(this, restaurantId);
            // Hides the list behind a loading dialog that a tap outside cannot close; the request
            // callbacks dismiss it and make the list visible again.
            if (restaurant == null || allDishes == null || allDishes.size() == 0) {
                dialogLoading = new LoadingDialog(this, R.style.Translucent_NoTitle);
                dialogLoading.setCanceledOnTouchOutside(false);
                lv_restaurant.setVisibility(View.INVISIBLE);
                dialogLoading.show();
            }
            // initView must run before initData so that the adapter exists before
            // getRecommendDishes' callback calls notifyDataSetChanged on it.
            initView();
            getAllTypes();
            initData();
        }
    }

    private void initData() {
        // Requests the restaurant details with the user's current location from the application
        // object, alongside the restaurant id.
        PxHttp<RestaurantDetailsResponse> pxHttp = new PxHttp<>(getApplicationContext(), RestaurantDetailsResponse.class);
        pxHttp.putData("restaurantId", restaurantId);
        pxHttp.putData("longitude", ((PxApplication) getApplication()).getLocation().getLontitude());
        pxHttp.putData("latitude", ((PxApplication) getApplication()).getLocation().getLatitude());
        pxHttp.setOnResponseListener(new OnResponseListener<RestaurantDetailsResponse>() {
            @Override
            public void result(RestaurantDetailsResponse result, boolean isCache) {
                log("result  = " + result.getCode() + " data = " + result.getRestaurant());
                requestCount++;
                //请求次数大于等于三次并且加载框正在显示的时候取消加载框
                if (requestCount >= 3 && dialogLoading != null && dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                    lv_restaurant.setVisibility(View.VISIBLE);
                }
                if (result.getCode() == RestaurantDetailsResponse.OK) {
                    // The fresh server copy replaces the cached one and is cached again, so the
                    // next visit can fill the header at once.
                    restaurant = result.getRestaurant();
                    PxCacheData.cacheRestaurant(RestaurantActivity.this, restaurant);
                    //更新餐厅头部信息
                    restaurantDetailData();
                } else {
                    toast(result.getMessage());
                }
            }
        });
        pxHttp.startPost("hotel", "restaurantDetail");
        getRecommendDishes();
        getAllDishes();
    }

    /**
     * 获取推荐菜品列表
     */
    public void getRecommendDishes() {
        PxHttp<GetRestaurantDishesListResponse> pxHttp = new PxHttp<>(this, GetRestaurantDishesListResponse.class);
        pxHttp.put("restaurantId", restaurantId);
        pxHttp.setOnResponseListener(new OnResponseListener<GetRestaurantDishesListResponse>() {
            @Override
            public void result(GetRestaurantDishesListResponse result, boolean isCache) {
                // The whole callback is wrapped so that any exception thrown while updating the
                // list is printed instead of propagating.
                try {
                    requestCount++;
                    //请求次数大于等于三次并且加载框正在显示的时候取消加载框
                    if (requestCount >= 3 && dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                        lv_restaurant.setVisibility(View.VISIBLE);
                    }
                    if (result.getCode() == GetRestaurantDishesListResponse.OK) {
                        //更新推荐菜品数据
                        allDishes.clear();
                        if (result.getDishes() != null && result.getDishes().size() > 0) {
                            allDishes.addAll(result.getDishes());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        PxToastUtil.showMessage(RestaurantActivity.this, "亲,您的网络不稳定哦!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pxHttp.startPost("hotel", "getTopDishes");
    }

    /**
     * 获取所有菜品列表
     */
    public void getAllDishes() {
        PxHttp<GetRestaurantDishesListResponse> pxHttp = new PxHttp<>(this, GetRestaurantDishesListResponse.class);
        // Sends an empty type id along with the restaurant id; the result is only cached per
        // restaurant and never shown in this screen's list.
        pxHttp.put("dishesTypeId", "");
        pxHttp.put("restaurantId", restaurantId);
        pxHttp.setOnResponseListener(new OnResponseListener<GetRestaurantDishesListResponse>() {
            @Override
            public void result(GetRestaurantDishesListResponse result, boolean isCache) {
                requestCount++;
                //请求次数大于等于三次并且加载框正在显示的时候取消加载框
                if (requestCount >= 3 && dialogLoading != null && dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                    lv_restaurant.setVisibility(View.VISIBLE);
                }
                if (result.getCode() == GetRestaurantDishesListResponse.OK) {
                    //缓存所有菜品数据
                    PxCacheData.dishesList(RestaurantActivity.this, result.getDishes(), restaurantId);
                }
            }
        });
        pxHttp.startPost("hotel", "getDishesList");
    }

    /**
     * 更新餐厅头部信息
     */
    public void restaurantDetailData() {
        // Runs twice per visit, first from initView with the cached restaurant and again after the
        // detail response, so the page list is rebuilt each time instead of being added to.
        ArrayList<String> imgString = restaurant.getRestaurantImages();
        images = new ArrayList<ImageView>();
        for (String img : imgString) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadBitmap(img, imageView, 360);
            images.add(imageView);
        }
        //轮播
        mViewPager.setOffscreenPageLimit(images.size());
        mViewPager.setAdapter(new PxCommonPageAdapter(images));
        tv_restaurant_name.setText(restaurant.getRestaurantName());
        tv_person_price.setText("人均￥ " + String.valueOf(restaurant.getRestaurantPersonPrice()) + "元");
        //餐厅星级
        double ratingResult = restaurant.getRestaurantRating() - (int) restaurant.getRestaurantRating();
        int ratingNum = (int) restaurant.getRestaurantRating();
        if (ratingResult > 0 && ratingResult <= 0.5) {
            restaurant.setRestaurantRating((int) restaurant.getRestaurantRating() + 0.5f);
            ratingNum += 1;
        } else if (ratingResult > 0.5 && ratingResult < 1) {
            ratingNum += 1;
            restaurant.setRestaurantRating((int) restaurant.getRestaurantRating() + 1.0f);
        }
        // Only makes stars visible, never hides any; the child count check skips indexes beyond
        // the stars in the layout.
        for (int i = 0; i < ratingNum; i++) {
            if (ll_level.getChildCount() > i) {
                ImageView levelView = (ImageView) ll_level.getChildAt(i);
                // After the rounding above the fraction is exactly 0.0 or 0.5, both exact in
                // float, so the equality test is reliable.
                if (i == ratingNum - 1 && (restaurant.getRestaurantRating() - (int) restaurant.getRestaurantRating()) == 0.5) {
                    levelView.setImageResource(R.drawable.half_xing);
                }
                levelView.setVisibility(View.VISIBLE);
            }
        }
        tv_restaurant_address.setText(restaurant.getRestaurantAddress());
        // With no phone number the whole call row is removed from the layout.
        if (PxStringUtil.isEmpty(restaurant.getRestaurantPhone())) {
            linearLayout_call_phone.setVisibility(View.GONE);
        } else {
            linearLayout_call_phone.setVisibility(View.VISIBLE);
            tv_restaurant_phone.setText(restaurant.getRestaurantPhone());
        }
        tv_restaurant_business_time.setText(restaurant.getRestaurantBusinessTime());
        if (restaurant.isRestaurantHasCarSpace()) {
            tv_restaurantHasCarSpace.setText("停车位: 有");
        } else {
            tv_restaurantHasCarSpace.setText("停车位: 无");
        }
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RestaurantActivity.this, "addressCount");
                // A latitude or longitude below 1, such as the default 0, is treated as no
                // location, and the map screen is not opened.
                if (restaurant.getRestaurantLatitude() < 1 || restaurant.getRestaurantLongitude() < 1) {
                    toast("此餐厅未提供具体地址");
                } else {
                    Intent intent = new Intent(RestaurantActivity.this, MapRestaurantActivity.class);
                    intent.putExtra("longitude", restaurant.getRestaurantLongitude());
                    intent.putExtra("latitude", restaurant.getRestaurantLatitude());
                    intent.putExtra("address", restaurant.getRestaurantAddress());
                    startActivity(intent);
                }
            }
        });
        //收藏
        if (restaurant.isRestaurantIsCollection()) {
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection));
        } else {
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.nocollection));
        }
        // Clearing pending messages before posting keeps one carousel loop even though this method
        // runs more than once; without it each call would add another loop and the pages would
        // advance faster.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 菜品列表
     */
    public void getDishesList() {
        adapter = new RestaurantDetailAdapter(RestaurantActivity.this, allDishes);
        // The header goes in before setAdapter, which older ListView versions require for header
        // views.
        lv_restaurant.addHeaderView(headView);
        lv_restaurant.setAdapter(adapter);
    }

    @Override
    public void initView() {
        // The header is inflated once and kept in headView; initHeadView looks up its child views,
        // which restaurantDetailData then fills.
        headView = View.inflate(RestaurantActivity.this, R.layout.item_restaurant__detal_head, null);
        initHeadView();
        getDishesList();
        restaurantDetailData();
    }


    /**
     * 初始化头部视图
     */
    private void initHeadView() {
        mViewPager = (ViewPager) headView.findViewById(R.id.viewPager_imgs);
        tv_restaurant_name = (TextView) headView.findViewById(R.id.tv_restaurant_name);
        tv_person_price = (TextView) headView.findViewById(R.id.tv_person_price);
        rb_restaurant = (RatingBar) headView.findViewById(R.id.rb_restaurant);
        ll_address = (LinearLayout) headView.findViewById(R.id.ll_address);

        linearLayout_call_phone = (LinearLayout) headView.findViewById(R.id.linearLayout_call_phone);
        tv_restaurant_address = (TextView) headView.findViewById(R.id.tv_restaurant_address);
        tv_restaurant_phone = (TextView) headView.findViewById(R.id.tv_restaurant_phone);
        tv_restaurant_business_time = (TextView) headView.findViewById(R.id.tv_restaurant_business_time);
        tv_restaurantHasCarSpace = (TextView) headView.findViewById(R.id.tv_restaurantHasCarSpace);
        ll_level = (LinearLayout) headView.findViewById(R.id.ll_level);
        linearLayout_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RestaurantActivity.this, "phoneCount");
                // Several numbers may be stored in one string separated by "/". Example: "010-1234
                // / 020-5678" is split into two entries, shown in a dialog, and the chosen one is
                // stripped of dashes and spaces to "0205678" before dialing.
                String restaurantPhone = restaurant.getRestaurantPhone().trim();
                if (PxStringUtil.isEmpty(restaurantPhone)) {
                    toast("电话号码有误！");
                } else {
                    final String[] phones = restaurantPhone.split("/");
                    if (phones != null && phones.length > 1) {
                        ListView lv_phone = new ListView(RestaurantActivity.this);
                        lv_phone.setBackgroundColor(Color.WHITE);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RestaurantActivity.this, R.layout.item_lv_phone_dialog, phones);
                        lv_phone.setAdapter(adapter);
                        final Dialog phoneDialog = new Dialog(RestaurantActivity.this, R.style.Translucent_NoTitle);
                        phoneDialog.setContentView(lv_phone);
                        phoneDialog.show();
                        lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                phones[position] = phones[position].replace("-", "").replace(" ", "");
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[position]));
                                startActivity(intent);
                                phoneDialog.dismiss();
                            }
                        });
                    } else {
                        restaurantPhone = restaurantPhone.replace("-", "").replace(" ", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + restaurantPhone));
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @OnClick(R.id.iv_collect)
    public void click_collect(View view) {
        MobclickAgent.onEvent(RestaurantActivity.this, "collectCount");
        // Only logged-in users can change the favourite state; others get a toast and no request
        // is sent.
        if (!PxCacheData.getUser(RestaurantActivity.this).isLogin()) {
            PxToastUtil.showMessage(RestaurantActivity.this, "请先登录再操作！");
        } else {
            PxHttp<PxHttpResponse> pxHttp = new PxHttp<>(getApplicationContext(), PxHttpResponse.class);
            pxHttp.putData("restaurantId", restaurantId);
            // The action is the opposite of the current state: "0" when the restaurant is already
            // a favourite, "1" when it is not.
            if (restaurant.isRestaurantIsCollection()) {
                pxHttp.putData("action", "0");
            } else {
                pxHttp.putData("action", "1");
            }
            pxHttp.setOnResponseListener(new OnResponseListener<PxHttpResponse>() {
                @Override
                public void result(PxHttpResponse result, boolean isCache) {
                    if (result.getCode() == PxHttpResponse.OK) {
                        // The local flag and icon change only after the server reports OK, so a
                        // failed request leaves them as they were.
                        restaurant.setRestaurantIsCollection(!restaurant.isRestaurantIsCollection());
                        if (restaurant.isRestaurantIsCollection()) {
                            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.collection));
                        } else {
                            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.nocollection));
                        }
                    } else {
                        toast(result.getMessage());
                    }
                }
            });
            pxHttp.startPost("hotel", "storeOrCancelHotel");
        }
    }

    @Override
    public void onDestroy() {
        // Stops the carousel loop so no message reaches the pager after the activity is gone.
        handler.removeMessages(0);
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // first.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.ll_bottom)
    public void click_guide(View view) {
        MobclickAgent.onEvent(RestaurantActivity.this, "goOrderCount");
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        }
        dialogLoading = new LoadingDialog(RestaurantActivity.this, R.style.Translucent_NoTitle);
        dialogLoading.setCanceledOnTouchOutside(false);
        lv_restaurant.setVisibility(View.INVISIBLE);
        dialogLoading.show();
        // Start of the timing logged at each step; every log resets start so each figure covers
        // one step only.
        start = System.currentTimeMillis();
        getVirtualTableNumber();
    }

    @OnClick(R.id.iv_share)
    public void click_share(View view) {
        MobclickAgent.onEvent(RestaurantActivity.this, "shareCount");
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            iv_share.setImageDrawable(getResources().getDrawable(R.drawable.noshare));
            sharePopWindow.dismiss();
        } else {
            iv_share.setImageDrawable(getResources().getDrawable(R.drawable.share));
            sharePopWindow = new SharePopWindow(this, dispayWidth, dispayHeight);
            sharePopWindow.setData(restaurant.getRestaurantName(), restaurant.getRestaurantAddress(), restaurant.getRestaurantUrl());
            sharePopWindow.setAnimationStyle(R.style.PopAniamtionStyle);
            mController = sharePopWindow.getController();
            sharePopWindow.showAsDropDown(view_top);
            // The dismiss listener resets the icon however the popup is closed, including from
            // click_flCloseShare or click_guide.
            sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_share.setImageDrawable(getResources().getDrawable(R.drawable.noshare));
                }
            });
        }

    }

    @OnClick(R.id.fl_closeShare)
    public void click_flCloseShare(View view) {
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        }
    }

    private UMSocialService mController;

    //for 分享
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the sharing library's sign-in handler registered for this request
        // code; unrelated request codes yield no handler and are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the menu categories and caches them per restaurant for later screens.
     */
    public void getAllTypes() {
        PxHttp<GetRestaurantDishesTypeResponse> pxHttp = new PxHttp<>(this, GetRestaurantDishesTypeResponse.class);
        pxHttp.put("restaurantId", restaurantId);
        pxHttp.setOnResponseListener(new OnResponseListener<GetRestaurantDishesTypeResponse>() {
            @Override
            public void result(GetRestaurantDishesTypeResponse result, boolean isCache) {
                requestCount++;
                //请求次数大于等于二次并且加载框正在显示的时候取消加载框
                if (requestCount >= 2 && dialogLoading != null && dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                    lv_restaurant.setVisibility(View.VISIBLE);
                }
                if (result != null) {
                    if (result.getCode() == GetRestaurantDishesTypeResponse.OK) {
                        PxCacheData.cacheMenuDishesTypes(RestaurantActivity.this, restaurantId, result.getDishesTypes());
                    } else {
                        PxToastUtil.showMessage(RestaurantActivity.this, result.getMessage());
                    }
                }
            }
        });
        pxHttp.startPost("hotel", "getDishesCategory");
    }

    public void getVirtualTableNumber() {
        PxHttp<PxTableListResponse> pxTableListResponsePxHttp = new PxHttp<>(this, PxTableListResponse.class);
        // Uses the mobile host set here instead of the default host, asking it to join the
        // restaurant with a virtual table forced.
        pxTableListResponsePxHttp.setHost(Constants.getMobileURL());
        pxTableListResponsePxHttp.put("restaurantId", restaurantId);
        pxTableListResponsePxHttp.put("op", "join");
        pxTableListResponsePxHttp.put("forceVir", true);
        pxTableListResponsePxHttp.setOnResponseListener(new OnResponseListener<PxTableListResponse>() {
            @Override
            public void result(PxTableListResponse pxTableListResponse, boolean isCache) {
                if (pxTableListResponse != null) {
                    if (pxTableListResponse.getCode() == PxHttpResponse.OK) {
                        log("获取桌号所需时间" + String.valueOf(System.currentTimeMillis() - start));
                        start = System.currentTimeMillis();
                        // The table number is kept in the field and used below to build the keys.
                        // Example: restaurant "12" with table "7" caches "c2s_12_7" under address
                        // and "s2c_12_7" under regist.
                        RestaurantActivity.this.tn = pxTableListResponse.getTn();
                        PxCacheData.cacheTableList(RestaurantActivity.this, pxTableListResponse.getData());
                        log("cacheTableList---->" + pxTableListResponse.getData().getTable().length);
                        PxCacheBase.putNoThreadString(RestaurantActivity.this, "virTableId", tn);
                        PxCacheBase.putNoThreadString(RestaurantActivity.this, "address", "c2s_" + restaurantId + "_" + tn);
                        PxCacheBase.putNoThreadString(RestaurantActivity.this, "regist", "s2c_" + restaurantId + "_" + tn);
                        // The same keys are also saved under the "old" names with putString rather
                        // than putNoThreadString.
                        PxCacheBase.putString(RestaurantActivity.this, "oldRegist", "s2c_" + restaurantId + "_" + tn);
                        PxCacheBase.putString(RestaurantActivity.this, "oldAddress", "c2s_" + restaurantId + "_" + tn);
                        PxCacheBase.putNoThreadString(RestaurantActivity.this, "tableNumber", tn);
                        log("缓存所需时间" + String.valueOf(System.currentTimeMillis() - start));
                        start = System.currentTimeMillis();
                        // The table number is passed on so the status request joins the same
                        // virtual table.
                        queryTableStatus(tn);
                    } else {
                        PxToastUtil.showMessage(RestaurantActivity.this, "亲,您的网络不给力哦!");
                        dismissDialog(null);
                    }
                }
            }
        });
        pxTableListResponsePxHttp.startPost("desk", "selectDesk");

    }

    /**
     * Second step of the table claim: sends the virtual table id and the current user id to the
     * table host, then caches the socket server address and the dinner name returned.
     */
    public void queryTableStatus(final String tn) {
        PxHttp<PxTableStatusResponse> responsePxHttp = new PxHttp<>(this, PxTableStatusResponse.class);
        String userId = PxCacheData.getUser(getApplicationContext()).getUserId();
        // TextUtils.isEmpty is true for null as well, so a missing user id is sent as an empty
        // string.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        String host = Constants.getTableURL();
        responsePxHttp.putValues("op", "join");
        responsePxHttp.put("accessType", "virTable");
        responsePxHttp.put("restaurantId", restaurantId);
        responsePxHttp.put("guid", userId);
        responsePxHttp.put("virTableId", tn);
        responsePxHttp.setHost(host);
        responsePxHttp.setOnResponseListener(new OnResponseListener<PxTableStatusResponse>() {
            @Override
            public void result(PxTableStatusResponse pxTableStatusResponse, boolean isCache) {
                if (pxTableStatusResponse != null) {
                    log("获取桌状态所需时间" + String.valueOf(System.currentTimeMillis() - start));
                    start = System.currentTimeMillis();
                    // A status of -2, or a response without join info, counts as failure: a toast
                    // is shown and the dialog is hidden.
                    if (pxTableStatusResponse.getStatus() != -2) {
                        if (pxTableStatusResponse.getJoin() == null) {
                            PxToastUtil.showMessage(RestaurantActivity.this, "亲,您的网络不稳定哦!");
                            dismissDialog(null);
                        } else {
                            PxCacheBase.putNoThreadString(RestaurantActivity.this, "wsServerIp", pxTableStatusResponse.getServerIp());
                            PxCacheBase.putNoThreadString(RestaurantActivity.this, "wsServerPort", pxTableStatusResponse.getMobileWsPort());
                            PxCacheBase.putNoThreadString(RestaurantActivity.this, "dinnerName", pxTableStatusResponse.getJoin().getDinnerName());
                            PxTableStatusResponse.UserInfo info = pxTableStatusResponse.getJoin();
                            if (info != null) {
                                BeanUser beanUser = PxCacheData.getUser(RestaurantActivity.this);
                                // The cached user takes the image, id and nickname from the join
                                // info, so later screens use the identity the table server
                                // assigned.
                                beanUser.setUserImage(info.getImagePath());
                                beanUser.setUserId(info.getUserId());
                                beanUser.setUserName(info.getNickName());
                                PxCacheData.cacheUser(RestaurantActivity.this, beanUser);
                                log("桌状态,缓存所需时间--->" + String.valueOf(System.currentTimeMillis() - start));
                                // The cart is emptied before the menu opens, so items from a
                                // previous table do not carry over.
                                ShopCart.clear();
                                Intent intent = new Intent(RestaurantActivity.this, RestaurantMenuActivity.class);
                                intent.putExtra("hotelid", restaurantId);
                                startActivity(intent);
                            }
                        }
                    } else {
                        PxToastUtil.showMessage(RestaurantActivity.this, "亲,您的网络不稳定哦!");
                        dismissDialog(null);
                    }
                }
            }
        });
        responsePxHttp.startPost("", "");
    }

    /**
     * Main-thread handler for the "dismiss" event, and the end of a failed table request. It also
     * shows the list again, which was hidden when the dialog was shown.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "dismiss")
    public void dismissDialog(Object o) {
        // Both fields are checked because dismiss events can arrive when no dialog was ever
        // created or after onDestroy cleared it.
        if (dialogLoading != null && lv_restaurant != null) {
            dialogLoading.dismiss();
            lv_restaurant.setVisibility(View.VISIBLE);
        }
    }
}
