/*
 * Shows one location on a Baidu map and lets the user navigate to it. The intent may carry
 * "address", "longitude" and "latitude", and any missing coordinate falls back to the field
 * defaults. initMap then draws the point through the map's my-location layer, zooms onto it and
 * fills the address label. Tapping the navigation row routes from PxApplication.location to that
 * point, through the Baidu Maps app or, when the user confirms, the web map. onDestroy switches
 * the location layer off and releases the map view.
 */
package com.px.fxj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.view.HeadFrameLayout;

/**
 * 查看地址的页面
 */
@ContentView(R.layout.activity_map_restaurant)
public class MapRestaurantActivity extends PxBaseActivity {

    @ViewInject(R.id.mapview)
    private MapView mapview;                //地图

    private BaiduMap mBaiduMap;             //封装的BaiduMap

    private LatLng newLatLng;               //封装的LatLng坐标

    @ViewInject(R.id.head_layout)
    private HeadFrameLayout head_layout;    //头部的背景

    private String address = "";            //地址的名字

    @ViewInject(R.id.tv_address)
    private TextView tv_address;            //坐标的具体地址

    /**
     * Default coordinates, used only when the intent lacks the matching extra, because
     * getDoubleExtra returns the current field value as its fallback.
     */
    private double longitude = 116.344434;  //经度

    private double latitude = 39.998568;      //纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Baidu's SDK must be initialized before any MapView is inflated, so this call comes ahead
        // of super.onCreate.
        SDKInitializer.initialize(getApplication());        //初始化地图
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // Null when no "address" extra is passed; initMap checks for that before setting the
        // label.
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getDoubleExtra("longitude", longitude);
        latitude = getIntent().getDoubleExtra("latitude", latitude);

        initMap();
    }

    private void initMap() {
        // The target point is shown through the my-location layer rather than a marker overlay, so
        // the location data built below carries the restaurant's coordinates, not the device's.
        mBaiduMap = mapview.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location);
        // NORMAL mode keeps the camera from following the point, true enables direction display,
        // and the location drawable replaces the default icon.
        MyLocationConfiguration config= new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true,
                mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);


        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);

        // Zoom level 19 centres the camera close on the same coordinates and animates the move.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 19f);
        mBaiduMap.animateMapStatus(mapStatus);

        if (address != null) {
            tv_address.setText(address);
        }
    }

    @Override
    public void onDestroy() {
        // The location layer is switched off while the map is still alive; after mapview.onDestroy
        // the view is released and set to null.
        mBaiduMap.setMyLocationEnabled(false);
        mapview.onDestroy();
        mapview = null;
        super.onDestroy();
    }

    /**
     * 退出页面
     * @param view
     */
    @OnClick(R.id.btn_exit)
    public void click_exit (View view) {
        onBackPressed();
    }

    /**
     * The start point is read from the shared PxApplication.location, so it must already hold a
     * position when this row is tapped; the end point is the one shown on the map.
     */
    @OnClick(R.id.rl_look)
    public void click(View v) {
        // 起点

        LatLng startPt = new LatLng(PxApplication.location.getLatitude(), PxApplication.location.getLontitude());

        // 终点
        LatLng endPt = new LatLng(latitude, longitude);
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(startPt).endPoint(endPt);
        para.startName("从这里开始");
        para.endName("到这里结束");

        try {

            // Throws BaiduMapAppNotSupportNaviException when the Baidu Maps app is missing or too
            // old, and the dialog below then offers web navigation instead.
            BaiduMapNavigation.openBaiduMapNavi(para, this);

        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您尚未安装百度地图app或app版本过低,"
                    + "将为您打开web地图");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener captures para, so the web fallback uses the same start, end and
                    // names as the app attempt.
                    BaiduMapNavigation.openWebBaiduMapNavi(para, MapRestaurantActivity.this);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

}
