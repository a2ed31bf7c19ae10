/*
 * Screen where a diner joins a restaurant table and picks party size, date and spending cap before
 * ordering. onCreate reads the cached hotel id, asks for the table list, then fetches the
 * restaurant name and fills a 1–20 party-size Gallery. When the table-list reply holds no tables,
 * the visit is marked virtual and queryTableStatus joins the returned table. That join reply
 * writes session keys to PxCacheBase and then either leaves for the menu or RemindActivity, or
 * reveals the choice controls. setConsume and setData store the cap and date that the order button
 * posts before opening the menu; one shared loading dialog is shown before requests and hidden by
 * their replies.
 */
package com.px.fxj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.adapter.NumberGalleryAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanTableList;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.PxTableListResponse;
import com.px.fxj.http.response.PxTableStatusResponse;
import com.px.fxj.http.response.RestaurantDetailsResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxIntentUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.LoadingDialog;
import com.px.fxj.view.SeleteConsumeOrTablePop;
import com.px.fxj.view.SeleteDataPop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The layout, the annotated view fields and the click handler below are bound through xUtils
 * annotations rather than findViewById or listeners set in code.
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends PxBaseActivity {

    @ViewInject(R.id.gallery_guide)
    private Gallery gallery_guide;

    /**
     * Party size as text, always position + 1 of the Gallery; while it is null the order request
     * sends 3.
     */
    private String selectedNumber;
    private NumberGalleryAdapter numberGalleryAdapter;
    @ViewInject(R.id.selete_consume)
    private Button selete_consume;
    @ViewInject(R.id.selete_date)
    private Button selete_data;
    @ViewInject(R.id.selete_table)
    private Button selete_table;

    @ViewInject(R.id.btn_gotoorderdish)
    private Button btn_gotoorderdish;

    //要显示的内容
    private List<String> numberList = new ArrayList<>();
    /**
     * Real table names from the last table-list reply; it is replaced, not appended, and stays
     * empty for a virtual table, so the table button then queries again instead of opening the
     * picker.
     */
    private List<String> table = new ArrayList<>();


    /**
     * Date label stored by setData; it is only displayed and tested for emptiness, while ld is
     * what gets posted.
     */
    private String data_text;
    /**
     * Timestamp of the chosen date in milliseconds, posted as "date"; it stays 0 until setData
     * runs.
     */
    private long ld;
    /**
     * Spending-cap label from setConsume; empty or the no-limit literal posts priceTop 0, any
     * other value is parsed as a number.
     */
    private String consume_text;
    private String personNumber_text;
    /**
     * in is loaded only when a join reply arrives and then drives the reveal animation of the
     * choice controls.
     */
    private Animation in, out;
    @ViewInject(R.id.rl_select_number)
    private RelativeLayout rl_select_number;

    @ViewInject(R.id.restaurantname)
    private TextView restaurantname;
    private LoadingDialog mLoadingDialog;

    private Dialog mDialog;

    /**
     * Dialogs are dismissed and nulled here so that replies arriving after the screen is gone see
     * null and skip them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Read once in onCreate from the "hotelId" cache key; every request and every cached session
     * key below uses it.
     */
    private String hotelid;

    /**
     * 选择用餐人数、时间、消费
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hotelid must be read before queryTableList and initView, because both send it in their
        // requests.
        super.onCreate(savedInstanceState);
        hotelid = PxCacheBase.getString(GuideActivity.this, "hotelId");
        // Starts the table query first, which also shows the loading dialog before the other
        // requests are made.
        queryTableList(hotelid);
        initView();
    }


    @Override
    public void initView() {
        getRestaurantName(hotelid);
        initGallery();
    }

    /**
     * 根据餐厅id获取餐厅详情
     *
     * @param restaurantId
     */
    public void getRestaurantName(String restaurantId) {
        // Restaurant-detail request that also sends the current longitude and latitude held by
        // PxApplication.
        PxHttp<RestaurantDetailsResponse> pxHttp = new PxHttp<>(getApplicationContext(), RestaurantDetailsResponse.class);
        pxHttp.putData("restaurantId", restaurantId);
        pxHttp.putData("longitude", ((PxApplication) getApplication()).getLocation().getLontitude());
        pxHttp.putData("latitude", ((PxApplication) getApplication()).getLocation().getLatitude());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<RestaurantDetailsResponse>() {
            @Override
            public void result(RestaurantDetailsResponse result, boolean isCache) {

                // A null result is ignored without a message; a non-OK code shows the server
                // message as a toast.
                if (result != null) {
                    if (result.getCode() == RestaurantDetailsResponse.OK) {
                        BeanRestaurant restaurant = result.getRestaurant();
                        // The name is cached under "restaurantName" in PxCacheData as well as
                        // shown in the title view.
                        PxCacheData.putString(GuideActivity.this, "restaurantName", restaurant.getRestaurantName());
                        restaurantname.setText(restaurant.getRestaurantName());
                    } else {
                        PxToastUtil.showMessage(GuideActivity.this, result.getMessage());
                    }
                }
            }
        });
        pxHttp.startPost("hotel", "restaurantDetail");
    }

    /**
     * 初始化就餐人数滑动控件
     */
    private void initGallery() {
        // 添加多个数字到数字列表里
        for (int i = 1; i < 21; i++) {
            // Index i - 1 holds the text of i, so position 0 is "1" and position 19 is "20";
            // onItemSelected relies on this when it computes position + 1.
            numberList.add("" + i);
        }
        // 添加item到Gallery里面
        numberGalleryAdapter = new NumberGalleryAdapter(GuideActivity.this, numberList);
        gallery_guide.setAdapter(numberGalleryAdapter);
        gallery_guide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                // Example: selecting position 4 sets the party size to "5".
                selectedNumber = "" + (position + 1);
                personNumber_text = selectedNumber;
                if (view != null) {
                    //设置动画效果
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // A 10 ms scale of the chosen item, after which the adapter's setSelectItem
                    // marks this position.
                    scaleAnimation.setDuration(10);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            numberGalleryAdapter.setSelectItem(position);
                        }
                    });
                    view.startAnimation(scaleAnimation);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts on position 2, the value "3", matching the 3 that the order request sends when no
        // selection was ever reported.
        gallery_guide.setSelection(2);
    }

    /**
     * 按钮点击事件
     */
    @OnClick({R.id.btn_gotoorderdish, R.id.selete_consume, R.id.selete_date, R.id.go_left, R.id.go_right, R.id.selete_table})
    public void click_gotoorderdish(View v) {
        // The Gallery arrows, the three pickers and the order button all share this one handler.
        switch (v.getId()) {
            case R.id.go_left:
                // Moves one item left but stays at 0: from position 4 it goes to 3, from 0 it
                // stays 0.
                gallery_guide.setSelection(gallery_guide.getSelectedItemPosition() == 0 ? 0 : gallery_guide.getSelectedItemPosition() - 1);
                break;
            case R.id.go_right:
                // Moves one item right but stops at the last index: with 20 items, 19 stays 19 and
                // 18 becomes 19.
                gallery_guide.setSelection(gallery_guide.getSelectedItemPosition() == gallery_guide.getCount() - 1 ? gallery_guide.getSelectedItemPosition() : gallery_guide.getSelectedItemPosition() + 1);
                break;
            //选择桌号
            case R.id.selete_table:
                // The picker opens only with a non-empty real table list; otherwise the list is
                // fetched again.
                if (table.size() > 0) {
                    SeleteConsumeOrTablePop seleteTablePop = new SeleteConsumeOrTablePop(this,
                            dispayWidth,
                            LayoutParams.WRAP_CONTENT,
                            table,
                            true);
                    seleteTablePop.setTitle(getString(R.string.table_number));
                    seleteTablePop.setAnimationStyle(R.style.PopAniamtionStyle);
                    // Like the other pickers, it is shown at the screen bottom through a view of
                    // this window.
                    seleteTablePop.showAtLocation(selete_consume, Gravity.BOTTOM, 0, 0);
                } else {
                    queryTableList(hotelid);
                }
                break;
            //选择时间
            case R.id.selete_date:
                // lToday takes off the time since local midnight: with an offset of +8 h at local
                // 10:30, (now + 8 h) mod 86,400,000 is 37,800,000 ms, which is subtracted.
                Date date = new Date();
                //今天的0点 (in the phone's own time zone, as the labels below are)
                long lToday = date.getTime() - (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) % (1000 * 60 * 60 * 24);

                // hour gets 0–23, minute gets 0–59; datalist and datas are parallel lists of 31
                // days each.
                List<String> hour = new ArrayList<>();
                List<String> minute = new ArrayList<>();
                List<String> datalist = new ArrayList<>();
                List<Long> datas = new ArrayList<>();
                // One loop fills both lists, adding hours only while the counter is below 24.
                for (int i1 = 0; i1 < 60; i1++) {
                    if (i1 < 24) {
                        hour.add(i1 + getString(R.string.hour));
                    }
                    minute.add(i1 + getString(R.string.minute));
                }
                // Index 0 is labelled as today; each later index gets a month, day and weekday
                // label from the local Calendar.
                for (int i1 = 0; i1 < 31; i1++) {
                    String dataStr;
                    if (i1 == 0) {
                        dataStr = getString(R.string.today);
                        datalist.add(dataStr);
                        // With i1 at 0 this is exactly lToday, local midnight of today.
                        datas.add(i1 * 24L * 60 * 60 * 1000 + lToday);
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DATE, i1);
                        // Calendar months start at 0, hence + 1: a date in January gives 0 and
                        // becomes "1".
                        String month = c.get(Calendar.MONTH) + 1 + "";
                        String nextDay = c.get(Calendar.DATE) + "";
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the
                        // numbering determinWeek expects.
                        String week = c.get(Calendar.DAY_OF_WEEK) + "";
                        dataStr = month + getString(R.string.month) + nextDay + getString(R.string.day) + "" + determinWeek(week);
                        // Each timestamp is lToday plus i1 whole days, kept at the same index as
                        // its label in datalist. The labels come from the local Calendar, but the
                        // timestamps come from lToday, the same local midnight.
                        datas.add(i1 * 24L * 60 * 60 * 1000 + lToday);
                        datalist.add(dataStr);
                    }
                }

                // The picker gets the labels, the hour and minute lists and the midnight
                // timestamps, sized to the screen width.
                SeleteDataPop seleteDataPop = new SeleteDataPop(this, dispayWidth, LayoutParams.WRAP_CONTENT, datalist, hour, minute, datas);
                seleteDataPop.setAnimationStyle(R.style.PopAniamtionStyle);
                seleteDataPop.showAtLocation(selete_data, Gravity.BOTTOM, 0, 0);
                break;
            //选择价格
            case R.id.selete_consume:
                // Caps from 100 to 2900 in steps of 100, 29 entries, then the no-limit label as
                // the 30th.
                List<String> consume = new ArrayList<>();

                for (int i1 = 1; i1 < 30; i1++) {
                    // Example: i1 of 29 gives "2900".
                    String s = i1 * 100 + "";
                    consume.add(s);
                }
                String no_top = getString(R.string.no_top);
                consume.add(no_top);

                SeleteConsumeOrTablePop seleteConsumePop = new SeleteConsumeOrTablePop(this, dispayWidth, LayoutParams.WRAP_CONTENT, consume, false);
                seleteConsumePop.setTitle(getString(R.string.consume_top));
                seleteConsumePop.setAnimationStyle(R.style.PopAniamtionStyle);
                seleteConsumePop.showAtLocation(selete_consume, Gravity.BOTTOM, 0, 0);
                break;
            //去点菜
            case R.id.btn_gotoorderdish:

                if (TextUtils.isEmpty(data_text)) {
                }
                if (TextUtils.isEmpty(consume_text)) {
                }
                if (TextUtils.isEmpty(personNumber_text)) {
                }
                // Order request built from the cached table state and the choices held in this
                // screen's fields.
                PxHttp<PxHttpResponse> responseHttp = new PxHttp<>(this, PxHttpResponse.class);
                responseHttp.put("restaurantId", PxCacheBase.getString(this, "hotelId"));
                responseHttp.put("tableId", PxCacheBase.getString(this, "tableNumber"));
                // tableType is 0 for a virtual table and 1 for a real one, taken from the
                // "isVirtual" flag set by the table-list reply.
                responseHttp.put("tableType", (PxCacheBase.getBoolean(this, "isVirtual") ? 0 : 1) + "");
                // Without a reported selection the party size is 3, the same value the Gallery
                // starts on.
                responseHttp.put("personNum", selectedNumber == null ? 3 : Integer.parseInt(selectedNumber));
                responseHttp.put("date", ld);
                // The no-limit case is matched against a fixed literal; any other label is sent as
                // a float, e.g. "300" becomes 300.0.
                if (TextUtils.isEmpty(consume_text) || consume_text.equals("无上限")) {
                    responseHttp.put("priceTop", 0);
                } else {
                    responseHttp.put("priceTop", Float.parseFloat(consume_text));
                }
                responseHttp.setHost(Constants.getMobileURL());
                // The loading dialog is shown before the request and hidden by either branch of a
                // non-null reply.
                showLoadingDialog();
                responseHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {
                    @Override
                    public void result(PxHttpResponse pxHttpResponse, boolean isCache) {
                        if (pxHttpResponse != null) {
                            // On OK the menu screen opens and this screen finishes; any other code
                            // shows the server message.
                            if (pxHttpResponse.getCode() == PxHttpResponse.OK) {
                                //选择完成,进入餐厅菜单页
                                Intent intent = new Intent(GuideActivity.this, RestaurantMenuActivity.class);
                                startActivity(intent);
                                // The dialog is hidden rather than dismissed so that
                                // showLoadingDialog can reuse it. onDestroy dismisses it and
                                // drops it, so a reply after leaving finds none.
                                if (mLoadingDialog != null)
                                    mLoadingDialog.hide();
                                finish();
                            } else {
                                if (mLoadingDialog != null)
                                    mLoadingDialog.hide();
                                PxToastUtil.showMessage(getApplicationContext(), pxHttpResponse.getMessage());
                            }
                        }
                    }
                });
                // Posted as desk/setPersonNum to the mobile host set above.
                responseHttp.startPost("desk", "setPersonNum");

                break;

        }
    }

    /**
     * 查询桌号列表
     */
    public void queryTableList(String hotelid) {
        // Shows the shared loading dialog; the reply below hides it before anything else.
        showLoadingDialog();
        final PxHttp<PxTableListResponse> tableListHttp = new PxHttp<PxTableListResponse>(this, PxTableListResponse.class);
        // The same hotel id is sent under both "hotelid" and "restaurantId".
        tableListHttp.put("hotelid", hotelid);
        tableListHttp.setHost(Constants.getMobileURL());
        tableListHttp.put("restaurantId", hotelid);
        // When the cached "link" flag is set, the request forces a virtual table and names the
        // cached virtual table id.
        if (PxCacheBase.getBoolean(getApplicationContext(), "link")) {
            tableListHttp.put("forceVir", true);
            tableListHttp.put("tn", PxCacheBase.getString(this, "virTableId"));
        }
        tableListHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxTableListResponse>() {
            @Override
            public void result(PxTableListResponse pxTableListResponse, boolean isCache) {
                // The loading dialog is hidden whatever arrives; it is gone if the screen was
                // left before the reply.
                if (mLoadingDialog != null)
                    mLoadingDialog.hide();
                if (pxTableListResponse != null) {
                    if (pxTableListResponse.getCode() == PxHttpResponse.OK) {
                        BeanTableList beanTableList = pxTableListResponse.getData();
                        if (beanTableList != null) {
                            int count = beanTableList.getCount();
                            // No real tables means a virtual visit: the flag and the returned tn
                            // are cached, then that table is joined at once.
                            if (count == 0) {
                                PxCacheBase.putBoolean(getApplicationContext(), "isVirtual", true);
                                PxCacheBase.putString(GuideActivity.this, "virTableId", pxTableListResponse.getTn());
                                queryTableStatus(pxTableListResponse.getTn(), "virTable", true);
                            } else {
                                // Real tables: the name array is wrapped by Arrays.asList, a
                                // fixed-size view over the array, and replaces the list.
                                PxCacheBase.putBoolean(getApplicationContext(), "isVirtual", false);
                                String[] strs = beanTableList.getTable();
                                table = Arrays.asList(strs);
                            }
                        }
                    } else {
                        // A non-OK code shows a fixed network message instead of the server text.
                        PxToastUtil.showMessage(GuideActivity.this, "亲,您的网络不给力哦!");
                    }
                }
            }
        });
        tableListHttp.startPost("desk", "selectDesk");

    }

    /**
     * 把时间转换成星期几
     *
     * @param week
     */
    public String determinWeek(String week) {
        // Maps "1" to "7" onto localized weekday names, Sunday first; any other string is returned
        // unchanged, e.g. "8" stays "8".
        String mWay = week;
        if ("1".equals(mWay)) {
            mWay = getString(R.string.sunday);
        } else if ("2".equals(mWay)) {
            mWay = getString(R.string.monday);
        } else if ("3".equals(mWay)) {
            mWay = getString(R.string.tuesday);
        } else if ("4".equals(mWay)) {
            mWay = getString(R.string.wednesday);
        } else if ("5".equals(mWay)) {
            mWay = getString(R.string.thursday);
        } else if ("6".equals(mWay)) {
            mWay = getString(R.string.friday);
        } else if ("7".equals(mWay)) {
            mWay = getString(R.string.sataurday);
        }
        return mWay;
    }

    /**
     * 获取桌位状态
     *
     * @param tn
     */
    public void queryTableStatus(final String tn, final String type, final boolean isVirtual) {
        // The table number is shown on the button before the join request is made.
        selete_table.setText(tn);
        // Only a real table id is cached as "realTableId"; virtual ids are cached by the
        // table-list reply and by the join reply.
        if (!isVirtual)
            PxCacheBase.putString(getApplicationContext(), "realTableId", tn);
        final PxHttp<PxTableStatusResponse> tableStatusHttp = new PxHttp<PxTableStatusResponse>(this, PxTableStatusResponse.class);
        // The cached user's id is sent as guid, with an empty string in place of null or empty.
        String user_id = PxCacheData.getUser(getApplicationContext()).getUserId();
        if (TextUtils.isEmpty(user_id)) {
            user_id = "";
        }
        showLoadingDialog();
        // Join requests go to the table host, not the mobile URL used by the other requests.
        String host = Constants.getTableURL();
        tableStatusHttp.putValues("op", "join");
        tableStatusHttp.put("accessType", type);
        tableStatusHttp.put("restaurantId", hotelid);
        tableStatusHttp.put("guid", user_id);
        // The table id is sent under the key that matches its kind, virtual or real.
        if (isVirtual) {
            tableStatusHttp.put("virTableId", tn);
            log("vitTableId->" + tn);
        } else {
            tableStatusHttp.put("realTableId", tn);
            log("realTableId->" + tn);
        }
        tableStatusHttp.setHost(host);
        tableStatusHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxTableStatusResponse>() {
            @Override
            public void result(PxTableStatusResponse pxTableStatusResponse, boolean isCache) {
                if (pxTableStatusResponse != null) {
                    PxTableStatusResponse.UserInfo info;
                    // Without join data the screen shows a message and finishes; the dialog is
                    // then dropped by onDestroy.
                    if (pxTableStatusResponse.getJoin() == null) {
                        PxToastUtil.showMessage(GuideActivity.this, "亲,您的网络不稳定哦!");
                        finish();
                        return;
                    }
                    boolean isOwner = pxTableStatusResponse.getJoin().isOwner();
                    boolean newlyEstablished = pxTableStatusResponse.getJoin().isNewlyEstablished();
                    pxTableStatusResponse.setHotelId(hotelid);
                    pxTableStatusResponse.setTableNumber(tn);
                    // The cache keys use the virtual table id from the reply, not tn: hotel 12
                    // with virtual table 34 gives "c2s_12_34" and "s2c_12_34".
                    String virTable = pxTableStatusResponse.getVirTableId();
                    log("virTable->" + virTable);
                    PxCacheBase.putString(GuideActivity.this, "address", "c2s_" + hotelid + "_" + virTable);
                    PxCacheBase.putString(GuideActivity.this, "regist", "s2c_" + hotelid + "_" + virTable);
                    // The virtual id from the reply also becomes "tableNumber", the value the
                    // order request later sends as tableId.
                    PxCacheBase.putString(GuideActivity.this, "tableNumber", virTable);
                    PxCacheBase.putString(GuideActivity.this, "virTableId", virTable);
                    PxCacheBase.putString(GuideActivity.this, "dinnerName", pxTableStatusResponse.getJoin().getDinnerName());
                    PxCacheBase.putString(GuideActivity.this, "wsServerIp", pxTableStatusResponse.getServerIp());
                    PxCacheBase.putString(GuideActivity.this, "wsServerPort", pxTableStatusResponse.getMobileWsPort());
                    info = pxTableStatusResponse.getJoin();
                    if (info != null) {
                        PxCacheBase.putString(GuideActivity.this, "nickname", (info != null ? info.getNickName() : ""));
                        PxCacheBase.putString(GuideActivity.this, "userId", (info != null ? info.getUserId() : ""));
                        // The cached user is updated with the image, id and nickname from the join
                        // info and cached again.
                        BeanUser beanUser = PxCacheData.getUser(GuideActivity.this);
                        beanUser.setUserImage(info.getImagePath());
                        beanUser.setUserId(info.getUserId());

                        beanUser.setUserName(info.getNickName());
                        PxCacheData.cacheUser(GuideActivity.this, beanUser);

                        // The whole reply is kept through the static setter on
                        // PxTableStatusResponse.
                        PxTableStatusResponse.setStatusResponse(pxTableStatusResponse);
                        in = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.in);
                        // An owner of a table that already existed goes straight to the menu;
                        // finish does not return, so the reveal code below still runs.
                        if (isOwner) {
                            if (!newlyEstablished) {
                                Intent intent = new Intent(GuideActivity.this, RestaurantMenuActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            // A virtual table hides the table picker, since there are no real
                            // tables to choose.
                            if (PxCacheBase.getBoolean(GuideActivity.this, "isVirtual")) {
                                selete_table.setVisibility(View.GONE);
                            }
                            // With "link" set the party-size row stays hidden; otherwise it slides
                            // in with the other controls.
                            if (PxCacheBase.getBoolean(GuideActivity.this, "link")) {
                                rl_select_number.setVisibility(View.GONE);
                            } else {
                                rl_select_number.setVisibility(View.VISIBLE);
                                rl_select_number.startAnimation(in);
                            }
                            selete_consume.setVisibility(View.VISIBLE);
                            selete_consume.startAnimation(in);
                            selete_data.setVisibility(View.VISIBLE);
                            selete_data.startAnimation(in);
                            btn_gotoorderdish.setVisibility(View.VISIBLE);
                            btn_gotoorderdish.startAnimation(in);
                            if (mLoadingDialog != null)
                                mLoadingDialog.hide();
                        } else {
                            // A diner who is not the owner goes through synergy instead of seeing
                            // the choice controls.
                            synergy(hotelid, tn, isOwner);

                        }
                    }
                } else {
                    // A null reply hides the dialog and shows a network message, leaving the
                    // screen open.
                    if (mLoadingDialog != null)
                        mLoadingDialog.hide();
                    PxToastUtil.showMessage(GuideActivity.this, "亲,您的网络不稳定哦!");
                }
            }
        });
        // Empty module and method names, so the request goes to the table host set above.
        tableStatusHttp.startPost("", "");
    }


    /**
     * Stores the cap label checked by the order request and shows it on the cap button.
     */
    public void setConsume(String consume) {
        consume_text = consume;
        selete_consume.setText(consume);
    }

    /**
     * Stores the date label and its timestamp; only the timestamp is posted by the order request.
     */
    public void setData(String data, long ld) {
        data_text = data;
        this.ld = ld;
        selete_data.setText(data);
    }

    /**
     * Opens RemindActivity through PxIntentUtil and finishes this screen.
     */
    private void synergy(String hotelid, String tn, boolean isOwner) {
        PxIntentUtil.startActivity(this, RemindActivity.class, null, -1, -1, true, false, 0);
        finish();
    }

    private void showLoadingDialog() {
        // One LoadingDialog is created lazily and shared by all requests. The response callbacks
        // call hide on it, so it must have been shown by this method first; after onDestroy it is
        // null and they leave it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
        }
        mLoadingDialog.show();
    }
}
