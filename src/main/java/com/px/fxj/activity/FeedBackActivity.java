/*
 * Collects a feedback text and a contact entry, checks both are filled, and posts them to the
 * "user"/"comment" endpoint. On an OK code it confirms and closes the screen; otherwise it shows
 * the server's message.
 */
package com.px.fxj.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxToastUtil;

/**
 * 意见反馈
 */

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends PxBaseActivity {


    @ViewInject(R.id.number)
    private EditText number;
    @ViewInject(R.id.feedBack)
    private EditText feedBack;
    /**
     * Trimmed copies of the two inputs, refreshed on each send.
     */
    private String feedStr;
    private String numberStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
    }

    /**
     * 发送
     */
    public void send(View V) {
        // Trimming makes input of only spaces count as empty.
        feedStr = feedBack.getText().toString().trim();
        numberStr = number.getText().toString().trim();
        // Feedback is checked before contact, so with both empty only the feedback prompt appears
        // and nothing is sent.
        if (TextUtils.isEmpty(feedStr)) {
            PxToastUtil.showMessage(FeedBackActivity.this, "请提出您的宝贵意见");
        } else if (TextUtils.isEmpty(numberStr)) {
            PxToastUtil.showMessage(FeedBackActivity.this, "请输入您的邮箱或者手机号");
        } else {
            PxHttp<PxHttpResponse> http = new PxHttp<PxHttpResponse>(this, PxHttpResponse.class);
            http.put("comment", feedStr);
            http.put("contactMode", numberStr);
            http.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {
                @Override
                public void result(PxHttpResponse result, boolean fromCache) {
                    // Only an OK code closes the screen; any other code leaves the inputs in place
                    // for another try.
                    if (result.getCode() == PxHttpResponse.OK) {
                        PxToastUtil.showMessage(FeedBackActivity.this, "反馈成功");
                        back(null);
                    } else {
                        PxToastUtil.showMessage(FeedBackActivity.this, result.getMessage());
                    }
                }
            });
            // The pending notice is shown just before the post starts, after the result listener
            // is set.
            PxToastUtil.showMessage(FeedBackActivity.this, "提交中...");
            http.startPost("user", "comment");
        }
    }

    @OnClick(R.id.back_img)
    public void click_back(View v) {
        // The back image follows the same path as the system back button.
        onBackPressed();
    }
}
