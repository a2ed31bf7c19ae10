/*
 * Lets the user pick a party size from 1 to 19 in a gallery and shows a suggested set of meat,
 * vegetable and soup dishes with their counts. On the first window focus it measures the meat
 * row's height to make square tile params, then requests dishes. Choosing a size and pressing the
 * change button also call initData. A successful response copies the three lists into orderDishes
 * and starts a thread that waits one second, then messages getDataHandler, which rebuilds the
 * three rows and the count labels.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.adapter.NumberGalleryAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanOrderDishes;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.GetHomeDichesResponse;
import com.px.fxj.http.response.OrderDishesResponse;
import com.px.fxj.utils.PxToastUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_onekey_order)
public class OneKeyOrderActivity extends PxBaseActivity {
	@ViewInject(R.id.hs)
	private HorizontalScrollView mHorizontalScrollView;
	@ViewInject(R.id.number_gallery)
	private Gallery number_gallery;
	@ViewInject(R.id.meat)
	private LinearLayout meat;
	@ViewInject(R.id.vegetable)
	private LinearLayout vegetable;
	@ViewInject(R.id.soup)
	private LinearLayout soup;
	@ViewInject(R.id.number_meat)
	private TextView number_meat;
	@ViewInject(R.id.number_vegetable)
	private TextView number_vegetable;
	@ViewInject(R.id.number_soup)
	private TextView number_soup;
	@ViewInject(R.id.all_price)
	private TextView all_price;
	@ViewInject(R.id.eat_it_onekeyorder)
	private Button eat_it_onekeyorder;
	@ViewInject(R.id.pinZhong)
	private TextView pinZhong;

	/**
	 * Square tile size, height by height, taken from the meat row on first focus and shared by
	 * every tile setChildView adds.
	 */
	private DrawerLayout.LayoutParams params;
	private List<String> numberList = new ArrayList<String>();
	private NumberGalleryAdapter numberGalleryAdapter;
	private int height;
	private BeanOrderDishes orderDishes = new BeanOrderDishes();
	/**
	 * Makes the measurement and the first request happen once; later focus changes do nothing.
	 */
	private boolean isFirst = true;
	/**
	 * Sent as "peopleNumber"; starts at "1" and is replaced by the gallery selection.
	 */
	private String peopleNumber = "1";
	private String restaurantId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();

	}

	private void initData() {
		PxHttp<OrderDishesResponse> pxHttp = new PxHttp<OrderDishesResponse>(
				this, OrderDishesResponse.class);
		pxHttp.put("restaurantId", "0");
		pxHttp.put("peopleNumber", peopleNumber);
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<OrderDishesResponse>() {
			@Override
			public void result(OrderDishesResponse result, boolean isCache) {
				// A non-OK code only shows the server's message and leaves the displayed dishes as
				// they were.
				if (result.getCode() == GetHomeDichesResponse.OK) {
					orderDishes.setMeatDishes(result.getOrderDishes()
							.getMeatDishes());
					orderDishes.setVegetableDishes(result.getOrderDishes()
							.getVegetableDishes());
					orderDishes.setSoupDishes(result.getOrderDishes()
							.getSoupDishes());
					// The rows are rebuilt through getDataHandler, a Handler made with the
					// activity on the main thread, so the views are touched on that thread and not
					// on UpDataThread.
					new UpDataThread().start();
				} else {
					PxToastUtil.showMessage(OneKeyOrderActivity.this,
							result.getMessage());
				}
			}
		});

		pxHttp.startPost("", null);
	}

	class UpDataThread extends Thread {
		@Override
		public void run() {
			try {
				// The wait delays the display by one second; an interrupt is only printed, and the
				// message is still sent.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			getDataHandler.sendEmptyMessage(0);
		}
	}

	private Handler getDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setChildView(meat, orderDishes.getMeatDishes());
			setChildView(vegetable, orderDishes.getVegetableDishes());
			setChildView(soup, orderDishes.getSoupDishes());
			// Example: 2 meat, 1 vegetable and 1 soup dish give "2荤  1素  1汤".
			pinZhong.setText(orderDishes.getMeatDishes().size() + "荤  "
					+ orderDishes.getVegetableDishes().size() + "素  "
					+ orderDishes.getSoupDishes().size() + "汤");
			number_meat.setText(orderDishes.getMeatDishes().size() + "");
			number_vegetable
					.setText(orderDishes.getVegetableDishes().size() + "");
			number_soup.setText(orderDishes.getSoupDishes().size() + "");
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirst && hasFocus) {
			isFirst = false;
			height = meat.getHeight();
			params = new DrawerLayout.LayoutParams(height, height);
			initData();
		}
	}

	// 进入页面时初始化人数选择
	@Override
	public void initView() {
		// Fills "1" to "19", so gallery position p stands for p + 1 people.
		for (int i = 1; i < 20; i++) {
			numberList.add(i + "");
		}
		numberGalleryAdapter = new NumberGalleryAdapter(
				OneKeyOrderActivity.this, numberList);
		number_gallery.setAdapter(numberGalleryAdapter);
		number_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, long id) {
				TextView text = (TextView) view
						.findViewById(R.id.text_number_gallery);
				text.setTextColor(getResources().getColor(R.color.btn_color_fe4a65));
				// Scales the selected item from 1 to 2 around its centre over 10 ms; the selection
				// and the new request happen only when the animation ends.
				ScaleAnimation animation = new ScaleAnimation(1, 2, 1, 2,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(10);
				view.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						numberGalleryAdapter.setSelectItem(position);
						// Example: position 3 sets peopleNumber to "4" before the dishes are
						// requested again.
						peopleNumber = numberList.get(position);
						initData();
					}

				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@OnClick({ R.id.lookorder, R.id.huanYiZu, R.id.eat_it_onekeyorder })
	public void huanyizu(View v) {
		// The menu and confirm buttons both start their screen and then finish this one; the
		// change button only requests a new set.
		switch (v.getId()) {
		case R.id.lookorder:
			startActivity(new Intent(this, RestaurantMenuActivity.class));
			finish();
			break;
		case R.id.huanYiZu:
			initData();
			break;
		case R.id.eat_it_onekeyorder:
			Intent in = new Intent(this,CheckOrderedMenuActivity.class);
			startActivity(in);
			finish();
			break;
		}
	}

	public void setChildView(ViewGroup parentView, List<BeanDishes> list) {
		// Clears the row first, so each reload replaces the tiles instead of appending to them.
		parentView.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			BeanDishes bean = list.get(i);
			View childView = View.inflate(this,
					R.layout.item_gallery_onekeyorder, null);
			loadBitmap(
					bean.getDishesImage(),
					(ImageView) childView
							.findViewById(R.id.image_gallery),
					0, R.drawable.default_icon);
			TextView name = (TextView) childView.findViewById(R.id.name_dish);
			name.setText(bean.getDishesName());
			TextView price = (TextView) childView
					.findViewById(R.id.price_dish);
			price.setText(bean.getDishesPrice() + "元/份");
			parentView.addView(childView, params);
		}
		// Asks the row's parent, and through it the ancestors, not to intercept touch events, so
		// touches on the tiles reach the row.
		parentView.getParent().requestDisallowInterceptTouchEvent(true);
	}
}
