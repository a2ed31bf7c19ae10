/*
 * Shows one diner's name, avatar and chosen dishes, looked up in ShopCart by the "userId" intent
 * extra, in a list with pull loading and pull refresh turned off. It also receives "showBarrage"
 * events on the main thread. For events from anyone but the signed-in user, it floats a message
 * with that user's avatar over the screen. onCreate must read both ids before initdata runs, since
 * every lookup there uses userId.
 */
package com.px.fxj.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.adapter.InRestaurantSearchAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanBarrage;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.CircleImageView;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.PxListView;
import com.px.fxj.view.TanMuView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@ContentView(R.layout.activity_person_head_detail)
public class PersonHeadDetailActivity extends PxBaseActivity {
	@ViewInject(R.id.image_user)
	private CircleImageView image_user;
	@ViewInject(R.id.name_user)
	private TextView name_user;
	@ViewInject(R.id.listView)
	private PxListView listView;

	@ViewInject(R.id.head)
	private HeadFrameLayout head;

	private String userId ;

	private String mId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Id of the signed-in user, kept so that barrages caused by this user are not shown back
		// to them.
		mId = PxCacheData.getUser(this).getUserId();

			userId = getIntent().getStringExtra("userId");

		// initView declares a checked exception, so the call is wrapped; it has no body, and all
		// setup lives in initdata.
		try {
			initView();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 initdata();
	}

	@Override
	public void initView() throws PackageManager.NameNotFoundException {

	}

	public void initdata(){
		name_user.setText(ShopCart.getBeanUserByUserId(userId).getUserName());
		loadBitmap(ShopCart.getBeanUserByUserId(userId).getUserImage(),image_user,0,R.drawable.default_icon);
		InRestaurantSearchAdapter adapter = new InRestaurantSearchAdapter(this,ShopCart.getDishesByUserId(userId));
		listView.setAdapter(adapter);
		adapter.setShow(false);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// The title shows the cached restaurant name, not the diner's name.
		head.setTitleCharSequence(PxCacheData.getRestaurant(this).getRestaurantName());
		head.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonHeadDetailActivity.this.onBackPressed();
			}
		});
	}
	@Subscriber(mode= ThreadMode.MAIN,tag= "showBarrage")
	public void showBarrage(BeanBarrage beanBarrage){
		if(beanBarrage!=null && !TextUtils.equals(beanBarrage.getUserId(),mId)){
			barrage(beanBarrage);
		}
	}

	public void barrage(BeanBarrage beanBarrage ){
		TanMuView tanMuView =  new TanMuView(this);
		if(beanBarrage!=null ){
			BeanUser beanUser = ShopCart.getBeanUserByUserId(beanBarrage.getUserId());
			if(beanUser!=null){
				tanMuView.setHeadImage(beanUser.getUserImage());
				// Status picks the text: 1 and 2 are fixed phrases, 3 names the wanted dish, and 4
				// and 5 add "+1" or "-1" after the dish name. Any other value leaves the message
				// unset, but the view is still added.
				switch (beanBarrage.getStatus()){
					case 1:
						tanMuView.setMessage(beanUser.getUserName()+": 点好了!");
						break;
					case 2:
						tanMuView.setMessage(beanUser.getUserName()+": 快点下单啦,饿死了!");
						break;
					case 3:
						tanMuView.setMessage(beanUser.getUserName()+": 我想吃 "+ beanBarrage.getName());
						break;
					case 4:
						tanMuView.setMessage(beanUser.getUserName()+"  "+ beanBarrage.getName()+"+1");
						break;
					case 5:
						tanMuView.setMessage(beanUser.getUserName()+"  "+ beanBarrage.getName()+"-1");
						break;
					default:
						break;
				}
				tanMuView.addtoActivity(this);
			}
		}
	}
}
