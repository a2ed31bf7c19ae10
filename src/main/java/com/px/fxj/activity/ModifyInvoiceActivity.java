/*
 * Lets the user enter an invoice title and hands it back to the page that opened it through
 * EventBus under the tag "invoice". Without an "orderId" extra the text is posted and the page
 * closes at once. With one, the title is first posted to the server's order/setInvoiceTitle call,
 * and the page posts and closes only when the response code is OK; otherwise a toast shows the
 * server message or a default failure text. The window is stretched to screen width, and a single
 * loading dialog covers each request and is dismissed in onDestroy.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.LoadingDialog;

import org.simple.eventbus.EventBus;

@ContentView(R.layout.activity_modify_invoice)
public class ModifyInvoiceActivity extends PxBaseActivity {

    @ViewInject(R.id.invoice_content)
    private EditText mInvoice;
    private String mOrderId;

    private LoadingDialog mloadingDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mloadingDialog != null) {
            mloadingDialog.dismiss();
            mloadingDialog = null;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view exists, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // A BitmapDrawable with no bitmap replaces the theme's window background.
        window.setBackgroundDrawable(new BitmapDrawable(getResources()));
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is overridden; the height keeps the value from the window's theme.
        params.width = PxDeviceUtil.getScreenWidth(this);
        window.setAttributes(params);
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // mOrderId stays null without the extra, which doSave treats as the local-only path.
        if (intent != null && intent.hasExtra("orderId")) {
            mOrderId = intent.getStringExtra("orderId");
        }
    }

    @OnClick({R.id.cancel, R.id.save})
    public void action(View v) {
        if (v != null) {
            // The keyboard is hidden for either button before the page closes or the request
            // starts.
            PxDeviceUtil.hideSoftKeyboard(mInvoice);
            switch (v.getId()) {
                case R.id.cancel:
                    back(v);
                    break;
                case R.id.save:
                    doSave();
                    break;
            }
        }
    }

    private void doSave() {
        final String content = mInvoice.getText().toString();
        // TextUtils.isEmpty covers both a null and an empty order id; the content itself is not
        // checked, so an empty title is posted as is.
        if (TextUtils.isEmpty(mOrderId)) {
            EventBus.getDefault().post(content, "invoice");
            back(null);
        } else {
            PxHttp<PxHttpResponse> pxHttp = new PxHttp<PxHttpResponse>(this, PxHttpResponse.class);
            pxHttp.put("invoiceTitle", content);
            pxHttp.put("orderId", mOrderId);
            pxHttp.setHost(Constants.getMobileURL());
            // The dialog is created once and reused across repeated saves.
            if (mloadingDialog == null) {
                mloadingDialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
            }
            mloadingDialog.show();
            pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {
                @Override
                public void result(PxHttpResponse pxHttpResponse, boolean isCache) {
                    // Hidden rather than dismissed so the next save can show it again; once the
                    // page is destroyed onDestroy has dismissed it already. A null response only
                    // hides the dialog and keeps the page open.
                    if (mloadingDialog != null) {
                        mloadingDialog.hide();
                    }
                    if (pxHttpResponse != null) {
                        if (pxHttpResponse.getCode() == PxHttpResponse.OK) {
                            EventBus.getDefault().post(content, "invoice");
                            back(null);
                        } else {
                            String msg = pxHttpResponse.getMessage();
                            // Falls back to the modify_invoice_fail string when the server sends
                            // no message.
                            PxToastUtil.showMessage(ModifyInvoiceActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.modify_invoice_fail) : msg);
                        }
                    }
                }
            });
            pxHttp.startPost("order", "setInvoiceTitle");
        }
    }

}
