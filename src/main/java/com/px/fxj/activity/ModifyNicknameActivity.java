/*
 * Edits the user's nickname. The field is prefilled from the cached user, and a name of 1 to 23
 * characters is posted to user/changeName as userName together with the phone field as userId. On
 * an OK response the cached BeanUser gets the new name and the page closes. Any other length shows
 * a toast and sends nothing.
 */
package com.px.fxj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.HeadFrameLayout;

/**
 * 修改用户昵称
 */
@ContentView(R.layout.activity_modify_nickname)
public class ModifyNicknameActivity extends PxBaseActivity {

    @ViewInject(R.id.head_container)
    private HeadFrameLayout mFrameLayout;

    @ViewInject(R.id.nickname_et)
    private EditText mNickname;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes a cached user exists; the field starts with that user's current name.
        mNickname.setText(PxCacheData.getUser(this).getName());
        phone = "";
        initView();
    }

    @OnClick(R.id.modify_over)
    public void modifyNickname(View view) {
        final String nickname = mNickname.getText().toString();
        // Accepts lengths 1 through 23: "abc" passes, while an empty field or a 24-character name
        // falls to the toast below.
        if (nickname != null && (nickname.length() > 0) & (nickname.length() < 24)) {
            PxHttp<PxHttpResponse> pxHttp = new PxHttp<>(this, PxHttpResponse.class);
            pxHttp.put("userId", phone);
            pxHttp.put("userName", nickname);
            pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {
                @Override
                public void result(PxHttpResponse result, boolean isCache) {
                    // A non-OK response does nothing, so the page stays open with no message.
                    if (result.getCode() == PxHttpResponse.OK) {
                        PxToastUtil.showMessage(ModifyNicknameActivity.this, "修改成功");
                        // The user is re-read from the cache and written back with only the name
                        // changed, so its other fields are kept.
                        BeanUser user = PxCacheData.getUser(ModifyNicknameActivity.this);
                        user.setName(nickname);
                        PxCacheData.cacheUser(ModifyNicknameActivity.this, user);
                        back(null);
                    }
                }
            });
            pxHttp.startPost("user", "changeName");
        } else {
            PxToastUtil.showMessage(this, R.string.ModifyNicknameActivity_verity);
        }
    }

    @Override
    public void initView() {
        // The header is configured only when the injected view is present.
        if (mFrameLayout != null) {
            mFrameLayout.setTitleRes(R.string.modifyNicknameActivity_modify_nickname);
            mFrameLayout.setLeftImageRes(R.drawable.arrow);
            mFrameLayout.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(null);
                }
            });
        }
    }
}
