/*
 * Shows the confirmation screen for a submitted order: its order number, a QR image built from a
 * URL, and buttons for the ordered list and the menu. Unless the launching intent marks the order
 * as successful, onCreate starts polling the server for the order state. Each reply either posts a
 * "submitOrderResults" event, queries again, or, once retries run out, asks the server to cancel
 * the order. The query, cancel and dialog methods share the order number, the retry counter and
 * one loading dialog. initIntent must run before initView and the first query so that both use the
 * intent's values.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.PxOrderStatusResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxQBar;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.LoadingDialog;

import java.util.UUID;

import org.simple.eventbus.EventBus;

@ContentView(R.layout.activity_order_submit_success)
public class OrderSubmitSuccessActivity extends PxBaseActivity {

	@ViewInject(R.id.head_container)
	private HeadFrameLayout headFrameLayout;
	
	@ViewInject(R.id.bar)
	private ImageView mBar;

	@ViewInject(R.id.order_num)
	private TextView mOrderNumTextView;

	private String mBarURL = "http://203.0.113.14:8080/list/index.html"; 
	/**
	 * Random fallback order number; initIntent replaces it with a non-empty "orderNum" extra and
	 * caches that value.
	 */
	private String mOrderNum = UUID.randomUUID().toString();

	private LoadingDialog loadingDialog;
	private boolean success;
	/**
	 * Retries used in the current polling run; it is reset to 0 before a cancel so a later run
	 * starts fresh.
	 */
	private int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initIntent();
		initView();

		if(!success) {
			queryOrderStatus();
		}
	}


	/**
	 * Dismisses the shared dialog rather than hiding it, and nulls it so that late replies skip
	 * their hide calls.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}

	private void queryOrderStatus() {
		PxHttp<PxOrderStatusResponse> http = new PxHttp<PxOrderStatusResponse>(this, PxOrderStatusResponse.class);
		http.put("orderId", mOrderNum);
		http.put("tableId", PxCacheBase.getString(getApplicationContext(), "virTableId"));
		// The server gets "0" for a virtual table and "1" otherwise; cancelOrder sends the same
		// three fields.
		String type = PxCacheBase.getBoolean(this, "isVirtual") ? 0 +"": 1+"" ; 
		http.put("tableType", type);
		http.setHost(Constants.getMobileURL());

		showLoadingDialog();

		http.setOnResponseListener(new PxHttp.OnResponseListener<PxOrderStatusResponse>() {
			@Override
			public void result(PxOrderStatusResponse response, boolean isCache) {
				if(response!=null) {
					if(response.getCode()==PxHttpResponse.OK) {
						// State 0 ends polling and tells subscribers the result; any other state
						// is handled like a failed reply.
						if(response.getOrderState()==0) { 
							if(loadingDialog!=null) loadingDialog.hide();
							EventBus.getDefault().post(new Object(), "submitOrderResults");
						} 
						else { 
							if(!retry()) {
								if(loadingDialog!=null) loadingDialog.hide();
								count = 0;
								cancelOrder();
							}
						}
					} else {
						if(!retry()) {
							if(loadingDialog!=null) loadingDialog.hide();
							count = 0;
							cancelOrder();
						}
					}
				} else{
					if(!retry()) {
						if(loadingDialog!=null) loadingDialog.hide();
						count = 0;
						cancelOrder();
					}
				}
			}

			// Allows five queries after the first: while count is 0 to 4 it bumps count and posts
			// again, so a run makes at most six queries before it cancels.
			private boolean retry() {
				if(count<5) {
					count++;
					queryOrderStatus();
					return true;
				} 
				return false;
			}
		});
		http.startPost("order", "queryOrderState");
	}

	private void cancelOrder() {
		PxHttp<PxHttpResponse> http = new PxHttp<PxHttpResponse>(this, PxHttpResponse.class);
		http.put("orderId", mOrderNum);
		http.put("tableId", PxCacheBase.getString(getApplicationContext(), "virTableId"));
		String type = PxCacheBase.getBoolean(this, "isVirtual") ? 0 +"": 1+"" ; 
		http.put("tableType", type);
		http.setHost(Constants.getMobileURL());

		showLoadingDialog();

		http.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {
			@Override
			public void result(PxHttpResponse response, boolean isCache) {
				// The dialog is hidden on any reply (onDestroy has dismissed it already if the
				// screen is gone). Only an OK reply opens the failure screen and closes this one.
				if(loadingDialog!=null) loadingDialog.hide();
				if(response!=null) {
					if(response.getCode()==PxHttpResponse.OK) {
						Intent intent = new Intent(OrderSubmitSuccessActivity.this, OrderSubmitFailActivity.class);
						// Hands the caller's "classname" extra on to the failure screen.
						intent.putExtra("classname", getIntent().getStringExtra("classname"));
						startActivity(intent);
						back(null);
					} 
				} 
			}
		});
		http.startPost("order", "cancel");
	}
	/**
	 * Reuses one dialog across the query and cancel requests, and shows it only if it is not
	 * already showing; a screen already left (polling goes on) shows none.
	 */
	private void showLoadingDialog(){
		if(isDestroyed()) {
			return;
		}
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

	}

	private void initIntent() {
		Intent intent = getIntent();
		if(intent!=null) {
			if(intent.hasExtra("barURL")) {
				String url = intent.getStringExtra("barURL");
				if(!TextUtils.isEmpty(url)) {
					mBarURL = url;
				}
			}

			if(intent.hasExtra("orderNum")) {
				String sn = intent.getStringExtra("orderNum");
				if(!TextUtils.isEmpty(sn)) {
					mOrderNum = sn;
					PxCacheBase.putString(getApplicationContext(), "orderNum", sn);
				}
			}
			// Without this extra, success stays false and onCreate starts polling.
			if(intent.hasExtra("success")) {
				success = intent.getBooleanExtra("success", false);
			}
		}
	}

	@Override
	public void initView() {
		mOrderNumTextView.setText(getString(R.string.order_sn, mOrderNum));

		headFrameLayout.setLeftImageRes(R.drawable.arrow);
		headFrameLayout.setTitleRes(R.string.order_submit);
		headFrameLayout.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});

		// The QR image is a square with a side of half the smaller screen dimension: 1080x1920
		// gives 540 and 960, so the side is 540 pixels.
		int width = PxDeviceUtil.getScreenWidth(this) / 2; 
		int height = PxDeviceUtil.getScreenHeight(this) / 2; 
		int scale = Math.min(width, height);

		mBar.setImageBitmap(PxQBar.createQRImage( mBarURL, scale, scale));
	}

	/**
	 * Both buttons share this handler, which picks the screen class from the clicked view id and
	 * starts it with no extras.
	 */
	@OnClick({R.id.submit_detail, R.id.add_dish})
	public void action(View view) {
		if(view != null) {
			Class<?> clz = null;
			switch (view.getId()) {
			case R.id.submit_detail:
				clz = CheckOrderedMenuActivity.class;
				break;
			case R.id.add_dish:
				clz = RestaurantMenuActivity.class;
				break;
			default:
				break;
			}

			Intent intent = new Intent(this, clz);
			startActivity(intent);
		}
	}

}
