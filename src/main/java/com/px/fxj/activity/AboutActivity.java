/*
 * Shows the app's name and version under a header whose back arrow acts like the back key, and a
 * follow entry that copies a fixed account name to the clipboard and then tries to open an
 * external messaging app's launcher screen. The views and the click handler are bound through
 * xUtils annotations, and initView fills the views once the activity is created.
 */
package com.px.fxj.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.utils.PxAppUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.HeadFrameLayout;

@ContentView(R.layout.activity_about)
public class AboutActivity extends PxBaseActivity {
	@ViewInject(R.id.head_layout)
	private HeadFrameLayout head_layout;
	@ViewInject(R.id.icon)
	private ImageView icon;
	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	@ViewInject(R.id.tv_appname)
	private TextView tv_appname;

	/**
	 * The exact text put on the clipboard by click_attentionWX, so the user can paste it into the
	 * other app's search.
	 */
	public final String weixinName = "食堂示例号";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		head_layout.setTitleCharSequence("关于");
		head_layout.setLeftImageRes(R.drawable.left_black_arrows);
		head_layout.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Both strings come from PxAppUtil for this package, so nothing here is hard-coded per
		// build.
		tv_version.setText(PxAppUtil.getAppVersionName(this));
		tv_appname.setText(PxAppUtil.getAppName(this));
	}

	/**
	 * 关注微信公众号
	 * 
	 * @param view
	 */
	@OnClick(R.id.attentionOfficialAccounts)
	public void click_attentionWX(View view) {
		// 获取剪切板管理服务
		ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		// 设置具体复制内容
		cmb.setText(weixinName);
		// The clipboard copy and this toast happen before the launch attempt, so the name stays
		// copied even when the launch fails.
		Toast.makeText(this, "已复制微信公众号名称,请到微信进行添加关注！", Toast.LENGTH_LONG).show();
		try {
			Intent intent = new Intent();
			// 要跳转的界面微信中的位置
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			// 对跳转的界面 设置action类型
			intent.setAction(Intent.ACTION_MAIN);
			// 对跳转的界面 设置category类型
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is set because the start goes through the application context, which is not
			// an activity and has no task to join.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 附上要跳转的界面
			intent.setComponent(cmp);
			getApplicationContext().startActivity(intent); // 打开微信
		} catch (Exception e) {
			// When the component cannot be resolved, startActivity throws
			// ActivityNotFoundException, which lands here and shows the not-installed toast.
			e.printStackTrace();
			PxToastUtil.showMessage(this, "您未安装微信客户端或者版本过低!");
		}
	}

}
