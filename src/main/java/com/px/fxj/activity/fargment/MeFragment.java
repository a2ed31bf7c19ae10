/*
 * Runs the "me" profile screen: it shows login state, avatar and nickname, and opens the order,
 * collection, feedback, about and update-check features. The avatar flow goes from changeAvatar's
 * bottom popup to the camera or gallery, then to the system crop activity, and onActivityResult
 * saves the crop into avatarFile and uploads it. WeChat login goes through OAuth, then a
 * platform-info fetch, then a server post; on success, setThirdToUser writes the login to the
 * cache. onResume rebuilds the visible state from PxCacheData, so exit and any cache change show
 * up by calling it again.
 */
package com.px.fxj.activity.fargment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.activity.AboutActivity;
import com.px.fxj.activity.FeedBackActivity;
import com.px.fxj.activity.ModifyNicknameActivity;
import com.px.fxj.activity.MyCollectionActivity;
import com.px.fxj.activity.MyOrderActivity2;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanApp;
import com.px.fxj.bean.BeanThirdUser;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttp.OnResponseListener;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.PxXUtilsHttp;
import com.px.fxj.http.response.CheckAppResponse;
import com.px.fxj.http.response.UserLoginResponse;
import com.px.fxj.utils.FileUtil;
import com.px.fxj.utils.PxAppUtil;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxEventUtil;
import com.px.fxj.utils.PxEventUtil.EventSubscribe;
import com.px.fxj.utils.PxEventUtil.EventSubscribeListener;
import com.px.fxj.utils.PxToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * onCreate looks up views right after super.onCreate, so it relies on the content view from this
 * annotation being set during that call.
 */
@ContentView(R.layout.fragment_me)
public class MeFragment extends PxBaseActivity implements OnClickListener{
	//=============================================
		public static final int LOGIN=0;
		private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
		/* 请求识别码 */
		private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
		private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
		private static final int PHOTO_REQUEST_CUT = 3;// 结果
		/* END */
		/*
		 * 有关第三方登录
		 */
		private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		private UMQQSsoHandler qqSsoHandler;
		/**
		 * Created once, on the first WeChat login attempt, and added to the social SDK then; later
		 * attempts reuse it.
		 */
		private UMWXHandler wxHandler;
		/* END */
		private ImageView avatar;
		/**
		 * Holds the bitmap the crop activity returns in its "data" extra; it is both shown in the
		 * avatar and written to avatarFile.
		 */
		private Bitmap bitmap;// 最原始的图片
		private File tempFile;// 临时
		/**
		 * Shared target for the whole avatar flow: the camera writes here, a gallery pick is
		 * copied here, the crop result overwrites it as PNG, and this file is what gets uploaded.
		 */
		private File avatarFile=new File(FileUtil.pxFileDir,"avatar.png");// 头像
		/**
		 * Built on the first changeAvatar call and reused afterwards.
		 */
		private PopupWindow mPopupWindow;
		/**
		 * Window decor view that the dim cover is added to while the popup is open.
		 */
		private ViewGroup mRoot;
		private LinearLayout mLoginButton;
		private LinearLayout mLinearLayout;

		/**
		 * Inflates the layout when no view is given; otherwise it first detaches the view from its
		 * current parent, because addView rejects a child that already has a parent. The view is
		 * then added to mLoginViewContainer, so that field must already be set by onCreate.
		 */
		private LinearLayout loginView(LinearLayout view,int layoutId){
			if(view==null){
				view=(LinearLayout) View.inflate(this, layoutId, null);
			}else{
				ViewGroup parent=(ViewGroup) view.getParent();
				if(parent!=null){
					parent.removeView(view);
				}
			}
			// These are FrameLayout params, so the gravity applies inside the container; the 8dp
			// margin goes through dip2px to match screen density.
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			params.leftMargin=PxDeviceUtil.dip2px(this, 8);
			params.gravity=Gravity.CENTER;
			mLoginViewContainer.addView(view, params);
			return view;
		}
		
		private FrameLayout mLoginViewContainer;
		private TextView mOrderRedPoint;
		private TextView mCollectionRedPoint;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Sina SSO is registered on the shared login controller before any login is attempted.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			// Registered under key 0 here; onDestroy unregisters the same class with -1.
			PxEventUtil.INSTANCE.registEvent(MeFragment.class, mEventSubscribeListener, 0);
			mLoginViewContainer=(FrameLayout) findViewById(R.id.login_view_container);
			mOrderRedPoint=(TextView) findViewById(R.id.order_promot);
			mCollectionRedPoint=(TextView) findViewById(R.id.collection_promot);
			((TextView) findViewById(R.id.title)).setText(R.string.meFragment_me);
			ImageView back=(ImageView) findViewById(R.id.left_imageview);
			back.setOnClickListener(this);
			avatar=(ImageView) findViewById(R.id.avatar);
			avatar.setOnClickListener(this);
			modify_nickname=(TextView) findViewById(R.id.modify_nickname);
			nickname=(TextView)findViewById(R.id.nickname);
			modify_nickname.setOnClickListener(this);
			findViewById(R.id.meFragment_quick_login).setOnClickListener(this);
			// Sets this activity as the click listener on avatar and modify_nickname again, the
			// same handler already set above.
			registLoginedListener();
		}
		
		private EventSubscribeListener mEventSubscribeListener=new EventSubscribeListener() {
			@Override
			public void eventSubscribe(EventSubscribe eventSubscribe) {
			}
		};
		@Override
		public void initView() {

		}

		@Override
		protected void onResume() {
			// Both panels are hidden first so that exactly one of login or no_login ends up
			// visible, whatever state a previous call left.
			hideView(R.id.login);
			hideView(R.id.no_login);
			if (!PxCacheData.getUser(this).isLogin()) {
				showView(R.id.no_login);
				hideView(R.id.exit);
			} else {
				showView(R.id.login);
				showView(R.id.exit);
				// The avatar is loaded only for a logged-in user; when logged out, the avatar
				// keeps whatever image it last had.
				String userImage = PxCacheData.getUser(this).getUserImage()
						.trim();
					loadBitmap(userImage,avatar,0);

			}
			// The nickname is filled from the cached name whether or not the user is logged in; a
			// blank or whitespace-only name shows the placeholder text.
			if (nickname != null) {
				if ("".equals(PxCacheData.getUser(this).getName().trim())) {
					nickname.setText("未设置用户名");
				} else {
					nickname.setText(PxCacheData.getUser(this).getName());
				}

			}
			super.onResume();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removes the subscription made in onCreate, so the listener is not kept after the
			// activity is gone.
			PxEventUtil.INSTANCE.unRegistEvent(MeFragment.class, -1);
		}
		
		//dialog=======================================================================
		private void changeAvatar(){
			// The popup's three buttons each dismiss it after acting. Camera asks for the photo to
			// be written to avatarFile, but only while external storage is mounted. Album starts a
			// picker for any image type.
			if(mPopupWindow==null){
				View contentView=View.inflate(this, R.layout.popupwindow_change_avatar, null);
				mPopupWindow=new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				TextView camera=(TextView) contentView.findViewById(R.id.camera);
				camera.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						if (hasSdcard()) {
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(avatarFile));
						}
						startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
						mPopupWindow.dismiss();
					}
				});
				TextView album=(TextView) contentView.findViewById(R.id.album);
				album.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						mPopupWindow.dismiss();
					}
				});
				View cancel=contentView.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setTouchable(true);
				// A non-null background, together with outside touchability, lets a touch outside
				// the popup dismiss it.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Each show adds mCover to mRoot, and this removal is its pair; without
						// it, the next addView of the same cover would fail because the cover
						// would still have a parent.
						mRoot.removeView(mCover);
					}
				});
				mPopupWindow.setAnimationStyle(R.style.PopAniamtionStyle);
			}
			if(mRoot==null){
				mRoot=(ViewGroup) getWindow().getDecorView();
			}
			if(mCover==null){
				mCover=new FrameLayout(this);
				// Black at alpha 136 of 255 dims the screen to roughly 53% behind the popup.
				mCover.setBackgroundColor(Color.argb(136, 0, 0, 0));
			}
			mRoot.addView(mCover,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// The popup is anchored to the decor view and slides in at the bottom edge with the
			// given animation style.
			mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		
	//================================================================================
		
		private TextView modify_nickname;
		private TextView nickname;
		
		private FrameLayout mCover;
		
		
		private void registLoginedListener(){
			
			findViewById(R.id.avatar).setOnClickListener(this);
			findViewById(R.id.modify_nickname).setOnClickListener(this);
		
		}
		
		//预约订单按钮
		@OnClick(R.id.rl_me_scheduled_order)
		public void ScheduledOrderActivity(View view){
			// Opens the order list without a login check, unlike the collection row.
			startActivity(new Intent(this, MyOrderActivity2.class));
		}
		
		@OnClick(R.id.avatar)
		public void onClickAvatar(View v){
			changeAvatar();
		}
		
		@OnClick(R.id.rl_me_collection)
		public void MyCollectionActivity(View view){
			// Collections need a logged-in cached user; otherwise only a toast is shown.
			if (!PxCacheData.getUser(this).isLogin()) {
				PxToastUtil.showMessage(this, "请先登录");
				return;
			}else{
				startActivity(new Intent(this, MyCollectionActivity.class));
			}
		}

		@OnClick(R.id.rl_me_fankui)
		public void fankui(View view){
			startActivity(new Intent(this, FeedBackActivity.class));
		}
		
		@OnClick(R.id.rl_me_redpacket)
		public void MyRedPacket(View view){
			startActivity(new Intent(this, AboutActivity.class));
		}
		
		public void checkVersion(View v){
			
		}
		
		@OnClick(R.id.exit)
		public void exit(View view){
			// Logging out only clears the login flag; the cached name, image and id stay in
			// storage, and onResume then redraws the screen as logged out.
			BeanUser user=PxCacheData.getUser(this);
			user.setLogin(false);
			PxCacheData.cacheUser(this, user);
			onResume();
		}
		
		
		
		@Override
		public void onClick(View v) {
			// A null view is ignored; unmatched ids fall to the empty default.
			if (v != null) {
				switch (v.getId()) {				
				case R.id.left_imageview: {
					back(null);
				}
					break;
				case R.id.meFragment_quick_login:
					// Records one analytics "clickLoginCount" event per tap before the WeChat
					// OAuth flow starts.
					MobclickAgent.onEvent(this, "clickLoginCount");
					weixin_third_login();
					break;
				case R.id.avatar:
					changeAvatar();
					break;			
				case R.id.modify_nickname:
					startActivity(new Intent(this, ModifyNicknameActivity.class));
					break;
				default:
					break;
				}
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The gallery branch does not check resultCode; a cancelled pick returns null data or
			// a null URI, and nothing happens.
			if (requestCode == PHOTO_REQUEST_GALLERY) {// 从相册中选择
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// Reads the file path from the DATA column so the picked image can be
						// copied into avatarFile, while crop still gets the original content URI.
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							String picturePath = cursor.getString(columnIndex);
							FileUtil.copyFile(picturePath, avatarFile.getPath()); 
							cursor.close();
							crop(uri);
						}else{
							toast("图片不存在！");
						}
					}
				}
			} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {// 从相机中选择
				// Only a photo taken and the mounted state lead to cropping; any other storage
				// state shows the no-SD-card toast instead.
				if (hasSdcard()) {
					crop(Uri.fromFile(avatarFile));
				} else {
					Toast.makeText(getApplication(), "没有SD卡", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				// saved turns true only after the bitmap has been compressed and flushed into
				// avatarFile.
				FileOutputStream fos=null;
				boolean saved=false;
				try {
					// 让刚才选择裁剪得到的图片显示在头像视图中
					bitmap = data.getParcelableExtra("data");
					avatar.setImageBitmap(bitmap);
					fos=new FileOutputStream(avatarFile);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					saved=true;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// A null stream means the failure happened before avatarFile was opened, and
					// only that case shows the crop-failed toast. The upload below runs only for a
					// crop saved into avatarFile.
					if(fos!=null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						toast("裁剪失败！");
					}
				}
				if(!saved){
					return;
				}
				// The loading dialog cannot be dismissed by an outside touch; only the two upload
				// callbacks below close it.
				AlertDialog loginDialog= new AlertDialog.Builder(this).create();
				loginDialog.setCanceledOnTouchOutside(false);
				loginDialog.show();	
				View dialogView=View.inflate(this, R.layout.dialog_loading, null);
				dialogView.setEnabled(false);
				loginDialog.setContentView(dialogView);
				TextView tv_loading_msg= (TextView) dialogView.findViewById(R.id.tv_loading_msg);
				tv_loading_msg.setText("正在上传头像");
				PxXUtilsHttp pxXUtilsHttp=new PxXUtilsHttp(this);
				// The cropped file is sent under the form field "UserProfileImage".
				pxXUtilsHttp.putData("UserProfileImage",avatarFile);
				pxXUtilsHttp.sendPost(new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result=responseInfo.result;
						// On OK, the response message is taken as the new image URL: it is stored
						// on the cached user and loaded into the avatar.
						PxHttpResponse response=gson.fromJson(result, PxHttpResponse.class);
						if(response.getCode()==PxHttpResponse.OK){
							toast("更换头像成功");
							BeanUser user=PxCacheData.getUser(MeFragment.this);
							user.setUserImage(response.getMessage());
							PxCacheData.cacheUser(MeFragment.this, user);
							loadBitmap(response.getMessage(),avatar,0);
						}else{
							toast("更换头像失败");
						}
						if(loginDialog!=null&&loginDialog.isShowing()){
							loginDialog.dismiss();
						}
					}
					
					@Override
					public void onFailure(HttpException e, String s) {
						if(loginDialog!=null&&loginDialog.isShowing()){
							loginDialog.dismiss();
						}
						toast("更换头像失败");
						e.printStackTrace();
					}
				});
			}
		}
		
		/**
		 * Asks the system crop activity for a 1:1 square scaled to 250x250 with return-data set,
		 * so the result comes back as a bitmap extra rather than a file; the PHOTO_REQUEST_CUT
		 * branch reads that extra.
		 */
		private void crop(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 250);
			intent.putExtra("outputY", 250);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}
		
		/**
		 * Only the MEDIA_MOUNTED state counts; states such as read-only mounted return false.
		 */
		private boolean hasSdcard() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				return false;
			}
		}
		
		
		@OnClick(R.id.rl_me_check_update)
		public void check_update(View view){
			// Posts to "system"/"upgrade" and compares the server version code with the installed
			// one.
			PxHttp<CheckAppResponse> pxHttp=new PxHttp<CheckAppResponse>(this, CheckAppResponse.class);
			pxHttp.setOnResponseListener(new OnResponseListener<CheckAppResponse>() {
				@Override
				public void result(CheckAppResponse result, boolean isCache) {
					// An update is offered only when the server code is strictly greater: server
					// 12 against installed 11 opens the dialog, while 11 against 11 shows the
					// no-new-version toast, as does any non-OK response code.
					if(result.getCode()==CheckAppResponse.OK){
						if (result
								.getVersionInfo().getVersionCode() > PxAppUtil
								.getVersionCode(MeFragment.this)) {
							updateDialog(result.getVersionInfo());
						} else {
							PxToastUtil.showMessage(MeFragment.this, "没有发现最新版本");
						}
					}else{
						PxToastUtil.showMessage(MeFragment.this, "没有发现最新版本");
					}
				}
			});
			pxHttp.startPost("system", "upgrade");
		}
		/**
		 * Builds the update prompt with the server's version name; the cancel label closes the
		 * dialog, and the update label opens appPath with ACTION_VIEW.
		 */
		private void updateDialog(final BeanApp app) {

			View dialogView = View.inflate(this,
					R.layout.dialog_update_version, null);
			final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle2);
			TextView tv_no_upata = (TextView) dialogView
					.findViewById(R.id.tv_no_upata);
			TextView message = (TextView) dialogView
					.findViewById(R.id.message);
			message.setText("发现最新版本：" + app.getVersionName() + ",是否确定下载升级？");
			tv_no_upata.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});

			TextView tv_update_app = (TextView) dialogView
					.findViewById(R.id.tv_update_app);

			tv_update_app.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A bad URI or a missing handler for the view intent is swallowed, and the
					// dialog is dismissed either way.
					try {
						Uri uri = Uri.parse(app.getAppPath());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} catch (Exception e) {

					}
					if (dialog != null) {
						dialog.dismiss();
					}

				}
			});

			dialog.setContentView(dialogView);
			dialog.show();
		}
		/**
		 * WeChat login runs in three stages: OAuth verification, then a platform user-info fetch,
		 * then a post to the server. Auth errors and cancellation only toast; nothing else is
		 * changed.
		 */
		private void weixin_third_login() {
			//注意：添加微信平台同样适用以上代码，只是首先需要配置一下微信平台的Id，微信平台配置信息如下：
			if(wxHandler==null){
				wxHandler = new UMWXHandler(this,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
				wxHandler.addToSocialSDK();	
			}
			mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
				
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}
				
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					Toast.makeText(MeFragment.this, "授权错误",
							Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(final Bundle value, SHARE_MEDIA platform) {
					mController.getPlatformInfo(MeFragment.this, SHARE_MEDIA.WEIXIN, new UMDataListener() {						
						@Override
						public void onStart() {							
						}						
						@Override
						public void onComplete(int status, Map<String, Object> info) {
							// Only a 200 status with a non-null info map continues; any other
							// status ends the flow silently.
							if(status==200&&info!=null){
								StringBuilder sb = new StringBuilder();
								Set<String> keys = info.keySet();
								try {
									final BeanThirdUser user=new BeanThirdUser();
									
									if (info!=null && info.size() >0) {
										// Missing info keys default to "1" for sex and "" for
										// every other field, so the server always receives each
										// parameter.
										user.setSex(info.get("sex")!=null?info.get("sex").toString():"1");
										user.setNickname(info.get("nickname")!=null?info.get("nickname").toString():"");
										user.setUnionid(info.get("unionid")!=null?info.get("unionid").toString():"");
										user.setProvince(info.get("province")!=null?info.get("province").toString():"");
										user.setOpenid(info.get("openid")!=null?info.get("openid").toString():"");
										user.setLanguage(info.get("language")!=null?info.get("language").toString():"");
										user.setHeadImageUrl(info.get("headimgurl")!=null?info.get("headimgurl").toString():"");
										user.setCountry(info.get("country")!=null?info.get("country").toString():"");
										user.setCity(info.get("city")!=null?info.get("city").toString():"");
									}
									if(value!=null){
										user.setAccess_token(value.getString("access_token")!=null?value.getString("access_token"):"");
										user.setRefresh_token(value.getString("refresh_token")!=null?value.getString("refresh_token"):"");
										user.setExpires_in(value.getString("expires_in")!=null?value.getString("expires_in"):"");
										// The refresh expiry is read as a long from the auth
										// bundle, defaults to 0 and is turned into a string, so a
										// missing value is sent as "0".
										user.setRefresh_token_expires(value.getLong("refresh_token_expires",0)+"");
										user.setScope(value.getString("scope")!=null?value.getString("scope"):"");
										
									}
									
									
									//向服务器提交数据，判断登录是否成功
									PxHttp<UserLoginResponse> pxHttp=new PxHttp<UserLoginResponse>(MeFragment.this, UserLoginResponse.class);
									pxHttp.put("sex", user.getSex());
									pxHttp.put("nickname", user.getNickname());
									pxHttp.put("unionid", user.getUnionid());
									pxHttp.put("province", user.getProvince());
									pxHttp.put("openid", user.getOpenid());
									pxHttp.put("language", user.getLanguage());
									pxHttp.put("headimgurl", user.getHeadImageUrl());
									pxHttp.put("country", user.getCountry());
									pxHttp.put("city", user.getCity());
									pxHttp.put("access_token", user.getAccess_token());
									pxHttp.put("refresh_token", user.getRefresh_token());
									pxHttp.put("expires_in", user.getExpires_in());
									pxHttp.put("refresh_token_expires", user.getRefresh_token_expires());
									pxHttp.put("scope", user.getScope());
									// Every collected field plus device=android goes to
									// "weixin"/"weixinUserLogin".
									pxHttp.put("device", "android");
									
									// The loading dialog is shown before the post and closed in
									// the response handler's finally block, whatever the outcome.
									final AlertDialog loginDialog=new AlertDialog.Builder(MeFragment.this).create();
									loginDialog.setCanceledOnTouchOutside(false);
									loginDialog.show();
									
									View dialogView=View.inflate(MeFragment.this, R.layout.dialog_loading, null);
									dialogView.setEnabled(false);
									loginDialog.setContentView(dialogView);
									TextView tv_loading_msg=(TextView) dialogView.findViewById(R.id.tv_loading_msg);
									tv_loading_msg.setText("正在登录");
									
									pxHttp.setOnResponseListener(new OnResponseListener<UserLoginResponse>() {
										@Override
										public void result(UserLoginResponse result,boolean isCache) {
											try {
												// Success needs an OK code and a returned WeChat
												// user with a guid. The server's id, openid,
												// nickname, image and sex then replace the local
												// values before they are cached.
												if (result.getCode()==PxHttpResponse.OK) {
													BeanThirdUser weixinUser=result.getWeixinUser();
													if(weixinUser!=null&&weixinUser.getGuid()!=null){
														user.setGuid(weixinUser.getGuid());
														user.setOpenid(weixinUser.getOpenid());
														user.setNickname(weixinUser.getNickname());
														user.setHeadImageUrl(weixinUser.getHeadImageUrl());
														user.setSex(weixinUser.getSex());																								
														setThirdToUser(user);
														hideView(R.id.no_login);
														showView(R.id.login);
														showView(R.id.exit);	
														loadBitmap(user.getHeadImageUrl(),avatar,0);
														// The name read here is the nickname setThirdToUser
														// has just cached; a blank one shows the
														// placeholder.
														if("".equals(PxCacheData.getUser(MeFragment.this).getName().trim())){
															nickname.setText("未设置昵称");
														}else{
															nickname.setText(PxCacheData.getUser(MeFragment.this).getName());
														}
													}else{
														PxToastUtil.showMessage(MeFragment.this, "登录失败");
													}
												}else{
													PxToastUtil.showMessage(MeFragment.this, "登录失败");
												}
											} catch (Exception e) {
												// Any exception while handling the response is only
												// printed; the finally block still closes the
												// dialog.
												e.printStackTrace();
											}finally{
												if(loginDialog!=null&&loginDialog.isShowing()){
													loginDialog.dismiss();
												}
											}
										}
									});
									pxHttp.startPost("weixin", "weixinUserLogin");
									
									
									
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
					});
					
				}					
				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(MeFragment.this, "授权取消",
							Toast.LENGTH_SHORT).show();
					
				}
			});
				
		}
		/**
		 * A new BeanUser replaces the cached user entirely, so only the login flag, name, image
		 * and id survive; the full third-party record is cached separately, and auto-login is
		 * switched on.
		 */
		public  void setThirdToUser(BeanThirdUser user) {
			
			BeanUser cacheUser = new BeanUser();
			cacheUser.setLogin(true);
			cacheUser.setName(user.getNickname());
			cacheUser.setUserImage(user.getHeadImageUrl());
			cacheUser.setUserId(user.getGuid());
			PxCacheData.cacheUser(this, cacheUser);
			PxCacheData.cacheThirdUser(this, user);
			PxCacheBase.putBoolean(this, "isAutoLogin", true);
			toast("登录成功");
		}
}
