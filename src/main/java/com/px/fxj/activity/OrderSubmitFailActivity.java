/*
 * Screen shown after an order submission fails, offering to retry or to view the order. The order
 * number comes from PxCacheBase, and the isOwner extra decides the buttons: non-owners lose the
 * retry button and see a continue-adding label instead. Retry posts order/queryOrderState with the
 * cached virtual table id and a table type taken from the cached isVirtual flag, with a loading
 * dialog showing until the reply arrives. A reply that is OK with state 0 broadcasts
 * submitOrderResults on EventBus and closes the screen.
 */
package com.px.fxj.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.LoadingDialog;

import org.simple.eventbus.EventBus;

@ContentView(R.layout.activity_order_submit_fail)
public class OrderSubmitFailActivity extends PxBaseActivity
{
    @ViewInject(R.id.head_container)
    private HeadFrameLayout headFrameLayout;

    private LoadingDialog loadingDialog;
    private String mOrderNum;
    /**
     * Defaults to true, so an intent without the extra gets the owner's buttons.
     */
    private boolean isOwner = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mOrderNum = PxCacheBase.getString(getApplicationContext(), "orderNum");
        // initIntent looks up views with findViewById, so it comes after super.onCreate.
        initIntent();
        initView();

    }

    private void initIntent()
    {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("isOwner"))
        {
            isOwner = intent.getBooleanExtra("isOwner", true);
        }
        if (!isOwner)
        {
            findViewById(R.id.try_submit).setVisibility(View.GONE);
            ((Button)findViewById(R.id.look_order)).setText(R.string.continue_add_dish);
        }
    }


    @Override
    public void initView()
    {
        headFrameLayout.setLeftImageRes(R.drawable.arrow);
        headFrameLayout.setTitleRes(R.string.order_submit);
        headFrameLayout.setLeftClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                back(v);
            }
        });
    }

    /**
     * Bound to both buttons through the xUtils OnClick annotation; a null view is ignored.
     */
    @OnClick({R.id.try_submit, R.id.look_order})
    public void action(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                case R.id.try_submit:
                    // 尝试再次提交
                    queryOrderStatus();
                    break;
                case R.id.look_order:
                    // 查看订单详情
                    if (isOwner)
                    {
                        ComponentName componentName = new ComponentName(this, getIntent().getStringExtra("classname"));
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        startActivity(intent);
                    }
                    back(null);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity; the null check covers the
        // case where retry was never pressed.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 查询订单状态方法
     */
    private void queryOrderStatus()
    {
        PxHttp<PxOrderStatusResponse> http = new PxHttp<PxOrderStatusResponse>(this, PxOrderStatusResponse.class);
        http.put("orderId", mOrderNum);
        http.put("tableId", PxCacheBase.getString(getApplicationContext(), "virTableId"));
        // A cached isVirtual of true sends tableType "0"; any other value sends "1".
        http.put("tableType", PxCacheBase.getBoolean(this, "isVirtual") ? 0+"" : 1+"");
        http.setHost(Constants.getMobileURL());
        // The dialog is shown before the request starts and hidden on every reply, including
        // failures and null results.
        showLoadingDialog();
        http.setOnResponseListener(new PxHttp.OnResponseListener<PxOrderStatusResponse>()
        {

            @Override
            public void result(PxOrderStatusResponse t, boolean isCache)
            {
                // hide keeps the dialog instance, so showLoadingDialog can reuse it for the next
                // try; once the screen is destroyed onDestroy has dismissed it already.
                if (loadingDialog != null)
                {
                    loadingDialog.hide();
                }
                // Only an OK reply with order state 0 counts as success; any other state leaves
                // this screen open so the user can retry.
                if (t != null && t.getCode() == PxHttpResponse.OK && t.getOrderState() == 0)
                {
                    EventBus.getDefault().post(new Object(), "submitOrderResults");
                    back(null);
                }
            }
        });
        http.startPost("order", "queryOrderState");

    }

    /**
     * 显示正在加载框
     */
    private void showLoadingDialog()
    {
        // Created on the first retry and reused afterwards, since the reply only hides it.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
        }
        loadingDialog.show();
    }
}
