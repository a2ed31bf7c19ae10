/*
 * Signs the user in either with a phone number and a verification code, or through WeChat
 * authorization via the Umeng social SDK. The phone path first requests a code from
 * user/checkcode, then posts the phone and code to user/login. The WeChat path authorizes, fetches
 * the profile, builds a BeanThirdUser from the profile and token data, and posts it to the
 * server's Weixin host. On success both paths cache a BeanUser marked logged in, set "isAutoLogin"
 * and leave the screen through onBackPressed. mController is shared with onActivityResult, which
 * must pass SSO results back to the SDK handler registered for that request code.
 */
package com.px.fxj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanThirdUser;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.GetUserInfoResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.TimerButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class LoginActivity extends PxBaseActivity {

	/**
	 * One Umeng controller keyed by "com.umeng.login". The OAuth calls and onActivityResult both
	 * look up SSO handlers through it, so they have to use this same instance.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Created lazily by weixin_third_login and registered with the SDK the first time only; later
	 * calls reuse it.
	 */
	private UMWXHandler wxHandler;
	private UMQQSsoHandler qqSsoHandler;
	
	@ViewInject(R.id.head_container)
	private HeadFrameLayout head_layout;
	
	@ViewInject(R.id.editText_input_telphone)
	private EditText mPhoneNumber;
	
	@ViewInject(R.id.btn_get_code)
	private TimerButton btn_get_code;
	@ViewInject(R.id.editText_input_code)
	private EditText mCode;
	@ViewInject(R.id.cb_iscache)
	private CheckBox cb_iscache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection has to run before initView, which reads head_layout; until it runs, the
		// annotated fields are null.
		ViewUtils.inject(this);
		initView();
		// Registers a Sina SSO handler so onActivityResult can find it by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());   
		// WeChat authorization starts as soon as the screen is created, as well as from the
		// weixin_login button.
		weixin_third_login();
	}

	@Override
	public void onDestroy() {
		// onFinish on the timer button runs after super.onDestroy. Any exception from either call
		// is printed, not rethrown.
		try {
			super.onDestroy();
			btn_get_code.onFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initView() {
		if(head_layout!=null){
			head_layout.setTitleRes(R.string.login);
			head_layout.setLeftImageRes(R.drawable.back_button_selector);
			head_layout.setLeftClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					back(null);
				}
			});
		}
	}
	
	/**
	 * One handler covers four buttons, but only btn_get_code and weixin_login have cases. Clicks
	 * on weibo_login and qq_login fall to default and do nothing.
	 */
	@OnClick({R.id.weibo_login, R.id.qq_login, R.id.weixin_login, R.id.btn_get_code})
	public void onClickActionView(View v) {
		if(v!=null){
			switch (v.getId()) {
			case R.id.btn_get_code:
				String phoneNumber=mPhoneNumber.getText().toString();
				// TextUtils.isEmpty is true for null or "", so an empty field only shows the
				// prompt; the timer button is not started and no request is sent.
				if(TextUtils.isEmpty(phoneNumber)){
					PxToastUtil.showMessage(getApplicationContext(), R.string.loginActivity_phonenumber);
				}else{
					btn_get_code.onStart();
					getCode(phoneNumber);
				}
				break;
			case R.id.weixin_login:
				weixin_third_login();
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Checks the phone field first, then the code. If both are empty, only the phone prompt
	 * appears, and no request is made until both are filled.
	 */
	@OnClick(R.id.btn_login)
	private void click_login(View view) {
		String phoneNumber=mPhoneNumber.getText().toString();
		if(TextUtils.isEmpty(phoneNumber)){
			PxToastUtil.showMessage(LoginActivity.this, R.string.loginActivity_phonenumber);
		}else{
			String code=mCode.getText().toString();
			if(TextUtils.isEmpty(code)){
				PxToastUtil.showMessage(LoginActivity.this, R.string.loginActivity_code);
			}else{
				PxHttp<GetUserInfoResponse> pxHttp=new PxHttp<>(LoginActivity.this, GetUserInfoResponse.class);
				pxHttp.put("phone", phoneNumber);
				pxHttp.put("checkCode", code);
				pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetUserInfoResponse>() {
					
					@Override
					public void result(GetUserInfoResponse result, boolean isCache) {
						int status = result.getCode();
						// Only an OK status logs in; any other status shows the server's message
						// and the screen stays open.
						if(status== GetUserInfoResponse.OK){
							BeanUser user = result.getUser();
							user.setLogin(true);
							// The display name is copied from userName, so the cached user carries
							// a name field.
							user.setName(user.getUserName());
							
							// Stores the checkbox state. When MainActivity2 exits with this flag
							// false, it overwrites the cached user with a logged-out one.
							PxCacheBase.putBoolean(LoginActivity.this, "isAutoLogin", cb_iscache.isChecked());
							PxCacheData.cacheUser(LoginActivity.this, user);
							toast("登录成功");
							onBackPressed();
						}else{
							PxToastUtil.showMessage(LoginActivity.this, result.getMessage());
						}
					}
				});
				// Posts to controller "user", action "login"; the reply arrives in the listener
				// above.
				pxHttp.startPost("user", "login");
			}
		}
	}

	/**
	 * Requests a code for the given number from user/checkcode. A successful reply does nothing
	 * visible; only a non-OK reply shows the server message.
	 */
	private void getCode(String phoneNumber) {
		PxHttp<PxHttpResponse> pxHttp=new PxHttp<>(this, PxHttpResponse.class);
		pxHttp.put("phone", phoneNumber);
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {
			
			@Override
			public void result(PxHttpResponse result, boolean isCache) {
				if (result.getCode()!=PxHttpResponse.OK) {
					PxToastUtil.showMessage(LoginActivity.this, result.getMessage());
				}
			}
		});
		pxHttp.startPost("user", "checkcode");
	}
	
	private void weixin_third_login() {
		if(wxHandler==null){
			String appId = "YOUR_WEIXIN_APP_ID";
			String appSecret = "YOUR_WEIXIN_APP_SECRET";
			wxHandler = new UMWXHandler(this,appId,appSecret);
			wxHandler.addToSocialSDK();
		}
		// Callbacks chain: a completed authorization calls getPlatformInfo, and that call's
		// onComplete builds the third-party user and posts it to the server.
		mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
				//获取相关授权信息
				mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						Toast.makeText(LoginActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Continues only when the status is 200 and info is present; otherwise it
						// shows a failure toast and leaves the screen.
						if(status == 200 && info != null){
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							// The dialog is shown before the request and dismissed in its response
							// listener.
							final Dialog loginDialog=new Dialog(LoginActivity.this, R.style.Translucent_NoTitle);
							loginDialog.setTitle("正在登录");
							loginDialog.show();
							for(String key : keys){
								sb.append(key+"="+info.get(key).toString()+"\r\n");
							}
							if (value != null) {
								Set<String> bkyes = value.keySet();
								StringBuilder bsb = new StringBuilder("\r\n");
								for(String key : bkyes){
									bsb.append(key+"="+value.get(key).toString()+"\r\n");
								}
							}
							final BeanThirdUser thirdUser=new BeanThirdUser();
							// Each missing profile field becomes "", except sex, which defaults to
							// "1".
							if (info != null && info.size() >0) {
								thirdUser.setSex(info.get("sex") != null ? info.get("sex").toString():"1");
								thirdUser.setNickname(info.get("nickname")!=null? info.get("nickname").toString():"");
								thirdUser.setUnionid(info.get("unionid")!=null?info.get("unionid").toString():"");
								thirdUser.setProvince(info.get("province")!=null?info.get("province").toString():"");
								thirdUser.setOpenid(info.get("openid")!=null?info.get("openid").toString():"");
								thirdUser.setLanguage(info.get("language")!=null?info.get("language").toString():"");
								thirdUser.setHeadImageUrl(info.get("headimgurl")!=null?info.get("headimgurl").toString():"");
								thirdUser.setCountry(info.get("country")!=null?info.get("country").toString():"");
								thirdUser.setCity(info.get("city")!=null?info.get("city").toString():"");
							}
							if (value != null) {
								thirdUser.setAccess_token(value.getString("access_token")!=null?value.getString("access_token"):"");
								thirdUser.setRefresh_token(value.getString("refresh_token")!=null?value.getString("refresh_token"):"");
								thirdUser.setExpires_in(value.getString("expires_in")!=null?value.getString("expires_in"):"");
								// Read as a long with default 0 and turned into text, so 7200
								// gives "7200" and a missing key gives "0".
								thirdUser.setRefresh_token_expires(value.getLong("refresh_token_expires",0)+"");
								thirdUser.setScope(value.getString("scope")!=null?value.getString("scope"):"");
							}
							PxHttp<PxHttpResponse> pxHttp=new PxHttp<>(LoginActivity.this, PxHttpResponse.class);
							pxHttp.put("sex", thirdUser.getSex());
							pxHttp.put("nickname", thirdUser.getNickname());
							pxHttp.put("unionid", thirdUser.getUnionid());
							pxHttp.put("province", thirdUser.getProvince());
							pxHttp.put("openid", thirdUser.getOpenid());
							pxHttp.put("language", thirdUser.getLanguage());
							pxHttp.put("headimgurl", thirdUser.getHeadImageUrl());
							pxHttp.put("country", thirdUser.getCountry());
							pxHttp.put("city", thirdUser.getCity());
							pxHttp.put("access_token", thirdUser.getAccess_token());
							pxHttp.put("refresh_token", thirdUser.getRefresh_token());
							pxHttp.put("expires_in", thirdUser.getExpires_in());
							pxHttp.put("refresh_token_expires", thirdUser.getRefresh_token_expires());
							pxHttp.put("scope", thirdUser.getScope());
							pxHttp.put("device", "android");
							// Overrides the request host with Constants.getServer() + "/Weixin"
							// before posting to controller "weixin", action "weixinUserLogin".
							pxHttp.setHost(com.px.fxj.common.Constants.getServer() + "/Weixin");
							pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {
								
								@Override
								public void result(PxHttpResponse result, boolean isCache) {
									
									// On success, the reply's message is passed to setThirdToUser
									// as the user id.
									if (result.getCode()==GetUserInfoResponse.OK) {
										setThirdToUser(thirdUser,result.getMessage());
									}else{
										PxToastUtil.showMessage(LoginActivity.this, "登录失败");
									}
									// Dismisses the dialog only while it is showing and the
									// activity is not finishing.
									if (loginDialog!=null&&loginDialog.isShowing()&&!isFinishing()) {
										loginDialog.dismiss();
									}
									// Runs on both outcomes, so the screen closes after a failed
									// server login too.
									onBackPressed();
								}
							});
							pxHttp.startPost("weixin", "weixinUserLogin");
						}else {
							PxToastUtil.showMessage(LoginActivity.this, "第三方登录失败");
							onBackPressed();
						}
					}
				});
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Builds a logged-in BeanUser from the WeChat nickname and head image, using the
	 * server-supplied id. It caches both the user and the third-party record. isAutoLogin is
	 * always set to true here, whereas phone login takes it from the checkbox.
	 */
	public void setThirdToUser(BeanThirdUser thirdUser,String userId) {
		BeanUser user=new BeanUser();
		user.setLogin(true);
		user.setName(thirdUser.getNickname());
		user.setUserImage(thirdUser.getHeadImageUrl());
		user.setUserId(userId);
		PxCacheData.cacheUser(this, user);
		PxCacheData.cacheThirdUser(this, thirdUser);
		PxCacheBase.putBoolean(this, "isAutoLogin", true);
		toast("登录成功");
		onBackPressed();
	}

	/**
	 * 根据不同的请求码执行不同的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
