/*
 * Lets a diner choose between ordering with the table, ordering alone, or picking another
 * restaurant, after the session for the cached restaurant has been prepared. On creation, a white
 * cover and a loading dialog hide the screen while initDate fires three requests whose replies can
 * arrive in any order: the restaurant name (only when the cached restaurant has none), the dish
 * categories, and a virtual table number. A successful table reply chains into queryTableStatus,
 * whose success path is the only one that removes the cover without a failure. Any failing
 * callback clears isOK, removes the cover and dismisses the dialog. While isOK is false, the two
 * ordering buttons rerun the whole setup instead of navigating.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.GetRestaurantDishesTypeResponse;
import com.px.fxj.http.response.PxTableListResponse;
import com.px.fxj.http.response.PxTableStatusResponse;
import com.px.fxj.http.response.RestaurantDetailsResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.LoadingDialog;

public class PreelectionActivity extends PxBaseActivity implements View.OnClickListener{
    private Button order_together;
    private Button want_eat_self;
    private Button select_restaurant_again;
    private HeadFrameLayout head;
    private BeanRestaurant restaurant;
    private String hotelId;
    /**
     * Loading dialog shown while the setup requests run. It is created once and reused for every
     * retry.
     */
    private LoadingDialog dialog;
    /**
     * The window's decor view, which the cover is attached to and removed from.
     */
    private ViewGroup mRoot;
    private View mCover;
    /**
     * Table number returned by selectDesk and passed on to queryTableStatus.
     */
    private String tn;
    /**
     * Set to true at the start of each initDate run and set to false by any failing callback; a
     * later success never sets it back. The two ordering buttons check it to choose between
     * navigating and retrying.
     */
    private boolean isOK=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preelection);
        if (dialog == null) {
            // Touching outside the dialog does not close it, so it stays up until a callback
            // dismisses it.
            dialog=new LoadingDialog(this, R.style.Translucent_NoTitle);
            dialog.setCanceledOnTouchOutside(false);
        }
        if(mRoot==null) {
            mRoot = (ViewGroup) getWindow().getDecorView();
        }
        if(mCover==null) {
            mCover = new FrameLayout(this);
            mCover.setBackgroundColor(Color.WHITE);
        }
        // The white cover hides the screen while loading and leaves the top 80 dp uncovered.
        mRoot.addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The cast holds because the decor view is a FrameLayout, which gives children added by
        // addView FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
        params.topMargin = PxDeviceUtil.dip2px(this, 80);
        mCover.setLayoutParams(params);
        dialog.show();
        // initView declares NameNotFoundException; it is caught and only printed, so initDate
        // still runs.
        try {
            initView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initDate();
    }

    @Override
    public void initView() throws PackageManager.NameNotFoundException {
        head = (HeadFrameLayout) findViewById(R.id.head);
        order_together = (Button) findViewById(R.id.order_together);
        order_together.setOnClickListener(this);
        want_eat_self = (Button) findViewById(R.id.want_eat_self);
        want_eat_self.setOnClickListener(this);
        select_restaurant_again = (Button) findViewById(R.id.select_restaurant_again);
        select_restaurant_again.setOnClickListener(this);
    }

    /**
     * Resets the failure flag, then starts the requests. No callback waits for another, so the
     * flag reflects whichever failure arrives.
     */
    public void initDate(){
        isOK=true;
        // Every request reads hotelId from this field, so it must be set before getAllTypes and
        // getVirtualTableNumber run.
        hotelId = PxCacheBase.getString(this, "hotelId");
        // This local shadows the restaurant field, which only the restaurantDetail reply assigns.
        BeanRestaurant restaurant= PxCacheData.getRestaurant(this, hotelId);
        // TextUtils.isEmpty is true for both null and "", so either case triggers a network lookup
        // of the name instead of using the cache.
        if (TextUtils.isEmpty(restaurant.getRestaurantName())) {
            getRestaurantName(hotelId);
        } else {
            head.setTitleCharSequence(restaurant.getRestaurantName());
            PxCacheData.putString(this, "restaurantName", restaurant.getRestaurantName());
        }
        getAllTypes();
        // Reassigned on every retry; the header's left button acts like the back key.
        head.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreelectionActivity.this.onBackPressed();
            }
        });
        getVirtualTableNumber();
    }

    /**
     * Posts the restaurant id and the location held by PxApplication to hotel/restaurantDetail. On
     * OK it stores the restaurant, caches its name and sets the title, but leaves the cover in
     * place. A null reply is ignored.
     */
    public void getRestaurantName(String restaurantId) {
        PxHttp<RestaurantDetailsResponse> pxHttp = new PxHttp<>(getApplicationContext(), RestaurantDetailsResponse.class);
        pxHttp.putData("restaurantId", restaurantId);
        pxHttp.putData("longitude", ((PxApplication) getApplication()).getLocation().getLontitude());
        pxHttp.putData("latitude", ((PxApplication) getApplication()).getLocation().getLatitude());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<RestaurantDetailsResponse>() {
            @Override
            public void result(RestaurantDetailsResponse result, boolean isCache) {
                if(result!=null){
                    if (result.getCode() == RestaurantDetailsResponse.OK) {
                        restaurant = result.getRestaurant();
                        PxCacheData.putString(PreelectionActivity.this,"restaurantName", restaurant.getRestaurantName());
                        head.setTitleCharSequence(restaurant.getRestaurantName());
                    }else{
                        isOK=false;
                        mRoot.removeView(mCover);
                        dialog.dismiss();
                        PxToastUtil.showMessage(PreelectionActivity.this, result.getMessage());
                    }
                }
            }
        });
        pxHttp.startPost("hotel", "restaurantDetail");
    }

    /**
     * Asks the mobile host (desk/selectDesk) to join a table with forceVir set, which yields a
     * table number. On a non-OK code it marks failure; a null reply does nothing.
     */
    public void getVirtualTableNumber() {
        PxHttp<PxTableListResponse> pxTableListResponsePxHttp = new PxHttp<>(this, PxTableListResponse.class);
        pxTableListResponsePxHttp.setHost(Constants.getMobileURL());
        pxTableListResponsePxHttp.put("restaurantId", hotelId);
        pxTableListResponsePxHttp.put("op", "join");
        pxTableListResponsePxHttp.put("forceVir", true);
        pxTableListResponsePxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxTableListResponse>() {
            @Override
            public void result(PxTableListResponse pxTableListResponse, boolean isCache) {
                if(pxTableListResponse!=null) {

                    if (pxTableListResponse.getCode() == PxHttpResponse.OK) {
                        // The table number and channel names are cached before the status query
                        // runs, so they hold the new table even if that query then fails.
                        PxCacheBase.putBoolean(getApplicationContext(), "isVirtual", true);
                        PxCacheBase.putNoThreadString(PreelectionActivity.this, "virTableId", pxTableListResponse.getTn());
                        // Channel names combine a prefix, the hotel id and the table number. For
                        // example, hotelId "12" and table "7" give address and oldAddress
                        // "c2s_12_7", and regist and oldRegist "s2c_12_7".
                        PxCacheBase.putNoThreadString(PreelectionActivity.this, "address", "c2s_" + hotelId + "_" + pxTableListResponse.getTn());
                        PxCacheBase.putNoThreadString(PreelectionActivity.this, "regist", "s2c_" + hotelId + "_" + pxTableListResponse.getTn());
                        PxCacheBase.putNoThreadString(PreelectionActivity.this, "oldRegist", "s2c_" + hotelId + "_" + pxTableListResponse.getTn());
                        PxCacheBase.putNoThreadString(PreelectionActivity.this, "oldAddress", "c2s_" + hotelId + "_" + pxTableListResponse.getTn());
                        PxCacheBase.putNoThreadString(PreelectionActivity.this, "tableNumber", pxTableListResponse.getTn());
                        tn = pxTableListResponse.getTn();
                        queryTableStatus(tn);
                    } else {
                        isOK=false;
                        mRoot.removeView(mCover);
                        dialog.dismiss();
                        PxToastUtil.showMessage(PreelectionActivity.this, "亲,您的网络不给力哦!");
                    }
                }
            }
        });
        pxTableListResponsePxHttp.startPost("desk", "selectDesk");
    }

    /**
     * Joins the virtual table on the table host, sending the cached user id as guid. On success it
     * stores the server's address details and the diner's profile, then reveals the screen.
     */
    public void queryTableStatus(final String tn) {
        PxHttp<PxTableStatusResponse> pxHttp = new PxHttp<>(this, PxTableStatusResponse.class);
        String guid = PxCacheData.getUser(getApplicationContext()).getUserId();
        // A missing user id is sent as an empty guid rather than as null.
        if (TextUtils.isEmpty(guid)) {
            guid = "";
        }

        String mHost = Constants.getTableURL();
        pxHttp.putValues("op", "join");
        pxHttp.put("accessType", "virTable");
        pxHttp.put("restaurantId", hotelId);
        pxHttp.put("guid", guid);
        pxHttp.put("virTableId", tn);
        pxHttp.setHost(mHost);
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxTableStatusResponse>() {
            @Override
            public void result(final PxTableStatusResponse pxTableStatusResponse, boolean isCache) {
                if(pxTableStatusResponse!=null) {
                    // A status of -2 is treated as a failure, as is a reply with no join section.
                    if (pxTableStatusResponse.getStatus() != -2) {
                        if (pxTableStatusResponse.getJoin() == null) {
                            PxToastUtil.showMessage(PreelectionActivity.this, "亲,您的网络不稳定哦!");
                            isOK=false;
                            mRoot.removeView(mCover);
                            dialog.dismiss();
                        } else {
                            // The reply is stamped with the hotel id and table number, which it
                            // does not carry itself.
                            pxTableStatusResponse.setHotelId(hotelId);
                            pxTableStatusResponse.setTableNumber(tn);
                            PxCacheBase.putNoThreadString(PreelectionActivity.this, "wsServerIp", pxTableStatusResponse.getServerIp());
                            PxCacheBase.putNoThreadString(PreelectionActivity.this, "wsServerPort", pxTableStatusResponse.getMobileWsPort());
                            PxCacheBase.putNoThreadString(PreelectionActivity.this, "dinnerName", pxTableStatusResponse.getJoin().getDinnerName());
                            final PxTableStatusResponse.UserInfo info = pxTableStatusResponse.getJoin();
                            if (info == null) {
                                isOK=false;
                                mRoot.removeView(mCover);
                                dialog.dismiss();
                            } else {
                                // The cached user is overwritten with the image, id and nickname
                                // the server assigned for this table, then cached again.
                                BeanUser beanUser = PxCacheData.getUser(PreelectionActivity.this);
                                beanUser.setUserImage(info.getImagePath());
                                beanUser.setUserId(info.getUserId());
                                beanUser.setUserName(info.getNickName());
                                PxCacheData.cacheUser(PreelectionActivity.this, beanUser);
                                // The only success path in this class that removes the cover and
                                // dismisses the dialog.
                                mRoot.removeView(mCover);
                                dialog.dismiss();
                            }

                        }
                    } else {
                        isOK=false;
                        mRoot.removeView(mCover);
                        dialog.dismiss();
                        PxToastUtil.showMessage(PreelectionActivity.this, "网络不通畅fdfdfdsfdsfds!");
                    }
                }
            }
        });
        pxHttp.startPost("", "");
    }


    /**
     * Posts the restaurant id to hotel/getDishesCategory and caches the categories under that id.
     * Success leaves the cover alone; a non-OK code marks failure.
     */
    public void getAllTypes(){
        PxHttp<GetRestaurantDishesTypeResponse> pxHttp=new PxHttp<>(this, GetRestaurantDishesTypeResponse.class);
        pxHttp.put("restaurantId", hotelId);
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetRestaurantDishesTypeResponse>() {
            @Override
            public void result(GetRestaurantDishesTypeResponse result, boolean isCache) {
                if(result!=null){
                    if(result.getCode()==GetRestaurantDishesTypeResponse.OK){
                        PxCacheData.cacheMenuDishesTypes(PreelectionActivity.this,hotelId,result.getDishesTypes());
                    }else{
                        isOK=false;
                        mRoot.removeView(mCover);
                        dialog.dismiss();
                        PxToastUtil.showMessage(PreelectionActivity.this,result.getMessage());
                    }
                }
            }
        });
        pxHttp.startPost("hotel","getDishesCategory");
    }



    /**
     * Selecting another restaurant always navigates and finishes this screen. The two ordering
     * buttons check isOK first. Ordering together keeps this screen in the back stack, while
     * ordering alone finishes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_together:
                if(isOK) {
                    Intent intent = new Intent(PreelectionActivity.this, SynergyActivity.class);
                    startActivity(intent);
                }else{
                    // Re-adding the cover is possible because every path that clears isOK has
                    // already removed it; adding a view that still has a parent would throw.
                    mRoot.addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
                    params.topMargin = PxDeviceUtil.dip2px(this, 80);
                    mCover.setLayoutParams(params);
                    dialog.show();
                    initDate();
                }
                break;
            case R.id.want_eat_self:
                if(isOK) {
                    Intent intent2 = new Intent(PreelectionActivity.this, RestaurantMenuActivity.class);
                    startActivity(intent2);
                    finish();
                }else{
                    mRoot.addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
                    params.topMargin = PxDeviceUtil.dip2px(this, 80);
                    mCover.setLayoutParams(params);
                    dialog.show();
                    initDate();
                }
                break;
            case R.id.select_restaurant_again:
                Intent intent3 = new Intent(PreelectionActivity.this, MainActivity2.class);
                startActivity(intent3);
                finish();
                break;
        }
    }
}
