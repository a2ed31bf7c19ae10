/*
 * Shopping cart popup for the restaurant menu screen: a swipe menu list of the cart's dishes with
 * a message line. The adapter and message are passed to the constructor but are only applied in
 * showAtLocation, because initView runs during the base constructor, before this class has stored
 * them. When the cached user is the table owner, each row gets a swipe action. That action removes
 * all portions of the dish through WebSocketService and deletes the row from the adapter.
 */
package com.px.fxj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.adapter.DishInfoPopWindowAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;

import java.util.List;

public class DishListPopWindow extends BasePopupWindow {

	private SwipeMenuListView lv_shopping_car;
	private TextView mMsg;
	View view;
	private DishInfoPopWindowAdapter madapter;
	private Context context;
	private String pop_msg;
	private String mUserId;
	private RestaurantMenuActivity activity;

	@Override
	public int getLayoutId() {
		return R.layout.popwindow_shopping_car;
	}

	/**
	 * context must be a RestaurantMenuActivity because of the cast; the user id is read from the
	 * cache under the key "userId".
	 */
	public DishListPopWindow(Context context, int width, int height, DishInfoPopWindowAdapter mAdapter, String msg) {
		super(context, width, height);
		this.context = context;
		this.pop_msg = msg;
		this.madapter = mAdapter;
		activity = (RestaurantMenuActivity) context;
		mUserId = PxCacheData.getString(context, "userId");
	}

	@Override
	protected Drawable getPopupWindowBackground() {
		return new BitmapDrawable();
	}

	/**
	 * Runs from the base constructor, so only views found in contentView can be used here;
	 * context, madapter and pop_msg are still null.
	 */
	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		view = contentView;
		lv_shopping_car = (SwipeMenuListView) contentView.findViewById(R.id.lv_shopping_car);
		mMsg = (TextView) contentView.findViewById(R.id.msg);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		lv_shopping_car.setAdapter(madapter);
		mMsg.setText(pop_msg);
		// The swipe menu is added only when the cart knows this user and marks them as owner;
		// other users get a plain list.
		if (ShopCart.getBeanUserByUserId(mUserId) != null) {
			if (ShopCart.getBeanUserByUserId(mUserId).isUserOwner()) {
				SwipeMenuCreator creator = new SwipeMenuCreator() {

					@Override
					public void create(SwipeMenu menu) {
						SwipeMenuItem deleteItem = new SwipeMenuItem(context);
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
						deleteItem.setTitle("全部删除");
						deleteItem.setTitleColor(Color.RED);
						deleteItem.setTitleSize(18);
						deleteItem.setWidth(PxDeviceUtil.dip2px(context, 90));
						menu.addMenuItem(deleteItem);
					}
				};
				lv_shopping_car.setMenuCreator(creator);
				lv_shopping_car.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

						switch (index) {
						case 0:
							// The dish is taken from ShopCart.getAll() by list position, so the
							// adapter rows must be in the same order as the cart list. The dish's
							// full count is sent as the amount to remove.
							List<BeanDishes> mBeanDishes = ShopCart.getAll();
							BeanDishes mBean = mBeanDishes.get(position);
							String dishId = mBean.getDishesId();
							int dishNum = mBean.getDishesNumber();
							WebSocketService.decDish(context, mUserId, dishId, dishNum);
							madapter.delete(position);
							break;
						}
						return false;
					}
				});

			}
		}

		super.showAtLocation(parent, gravity, x, y);
	}

}
