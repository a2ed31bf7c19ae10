/*
 * Main tab host screen. onCreate first uploads any crash record cached under "cacheEx", then shows
 * the restaurant list tab, then asks the server for a newer app version. Back has to be pressed
 * twice within one second to exit; on exit, if "isAutoLogin" is false, the cached user is replaced
 * with a logged-out one.
 */
package com.px.fxj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.bean.BeanApp;
import com.px.fxj.bean.BeanException;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.CheckAppResponse;
import com.px.fxj.utils.PxAppUtil;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxStringUtil;
import com.px.fxj.utils.PxToastUtil;

public class MainActivity2 extends FragmentActivity {

	long time;
	private RestaurantListActivity restaurantList;
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		ViewUtils.inject(this);
		checkUploadException();
		initView();
		check_update();
	}

	private void checkUploadException() {
		// "cacheEx" holds a BeanException as JSON; an empty value means nothing is waiting to be
		// sent.
		String cacheEx = PxCacheBase.getString(this, "cacheEx");
		if (!PxStringUtil.isEmpty(cacheEx)) {
			Gson gson = new Gson();
			BeanException exception = gson.fromJson(cacheEx, BeanException.class);
			PxHttp<PxHttpResponse> pxHttp = new PxHttp<>(this, PxHttpResponse.class);
			pxHttp.put("version", exception.getVersion());
			pxHttp.put("brand", exception.getBrand());
			pxHttp.put("model", exception.getModel());
			pxHttp.put("time", exception.getTime());
			pxHttp.put("width", exception.getWidth());
			pxHttp.put("height", exception.getHeight());
			pxHttp.put("exception", exception.getEx());
			pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {

				@Override
				public void result(PxHttpResponse result, boolean isCache) {
					// Any response clears the record, whatever its code, so a non-OK reply also
					// drops it.
					PxCacheBase.putString(MainActivity2.this, "cacheEx", "");
				}
			});
			pxHttp.startPost("diagnose", "dump");
		}
	}

	public void initView() {
		tab01(null);
	}

	/**
	 * 底部切换控制
	 * 
	 * @param view
	 */
	@OnClick(R.id.tab_bottom_01)
	public void tab01(View view) {
		// One fragment instance is created on first use and reused on later taps.
		if (restaurantList==null) {
			restaurantList=new RestaurantListActivity();
		}
		replace(restaurantList);
	}

	/**
	 * Same hide, then show or add pattern, targeting layout_frame; currentFragment tracks which
	 * fragment to hide next time.
	 */
	private void replace(Fragment f) {
		FragmentTransaction mft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null)
			mft.hide(currentFragment);
		if (f.isAdded())
			mft.show(f);
		else
			mft.add(R.id.layout_frame, f);
		mft.commitAllowingStateLoss();
		currentFragment = f;
	}

	/**
	 * Trace: the first press sets time and shows a toast. A press at 5600 after one at 5000 is 600
	 * ms apart, so it exits. A press at 6500 instead is 1500 ms apart, which resets time and shows
	 * the toast again.
	 */
	private boolean goback(KeyEvent event) {
		if (time == 0) {
			PxToastUtil.showMessage(this, "再按一次返回键退出");
			time = System.currentTimeMillis();
		} else if ((System.currentTimeMillis() - time) < 1000) {
			// "isAutoLogin" is written by LoginActivity; when it is false, the cached user is
			// marked logged out before exiting.
			if (!PxCacheBase.getBoolean(this, "isAutoLogin")) {
				BeanUser user = new BeanUser();
				user.setLogin(false);
				PxCacheData.cacheUser(this, user);
			}
			// Only this branch passes the key to the default handling; every other path returns
			// true to consume it.
			return super.dispatchKeyEvent(event);
		} else {
			time = System.currentTimeMillis();
			PxToastUtil.showMessage(this, "再按一次返回键退出");
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			return goback(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	private void check_update() {
		PxHttp<CheckAppResponse> pxHttp = new PxHttp<>(this, CheckAppResponse.class);
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<CheckAppResponse>() {

			@Override
			public void result(CheckAppResponse result, boolean isCache) {
				if (result.getCode() == CheckAppResponse.OK) {
					// Prompts only when the server's version code is strictly greater than the
					// installed one; an equal code shows nothing.
					if (result.getVersionInfo().getVersionCode() > PxAppUtil.getVersionCode(MainActivity2.this)) {
						updateDialog(result.getVersionInfo());
					}
				}
			}
		});
		pxHttp.startPost("system", "upgrade");
	}

	private void updateDialog(final BeanApp app) {
		View dialogView = View.inflate(this, R.layout.dialog_update_version, null);
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle2);
		TextView tv_no_upata = (TextView) dialogView.findViewById(R.id.tv_no_upata);
		TextView message = (TextView) dialogView.findViewById(R.id.message);
		message.setText("发现最新版本：" + app.getVersionName() + ",是否确定下载升级？");
		tv_no_upata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		TextView tv_update_app = (TextView) dialogView.findViewById(R.id.tv_update_app);
		tv_update_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the app path with ACTION_VIEW. Any exception, for example when no activity
				// handles the URI, is ignored, and the dialog is dismissed either way.
				try {
					Uri uri = Uri.parse(app.getAppPath());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {

				}
				if (dialog != null)
					dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}
}
