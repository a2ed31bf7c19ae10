/*
 * Binds restaurant rows with name, per-person price, address, distance in metres, type
 * description, rating and up to four dish thumbnails. Tapping a thumbnail posts a dish-detail
 * request and, on success, opens a DishesDetailsDialog with its add and reduce buttons hidden.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.activity.DishesDetailsDialog;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.DishesDetailsResponse;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxStringUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.LoadingDialog;

import java.util.List;

public class CollectAadpter extends PxBaseAdapter<BeanRestaurant>{

	private LoadingDialog loadingDialog;
	
	public CollectAadpter(Activity context, List<BeanRestaurant> list) {
		super(context, list);
	}

	@Override
	public int getItemResourceId() {
		return R.layout.item_collect;
	}

	@Override
	public void initItemView(PxViewHolder viewHolder, List<BeanRestaurant> list,
			int position) {
		// Reads the list that is passed in.
		BeanRestaurant restaurant = list.get(position);
		if (restaurant != null) {
			((TextView) viewHolder.getView(R.id.restaurant_name)).setText(restaurant.getRestaurantName());
			((TextView) viewHolder.getView(R.id.per_person_consume)).setText("人均¥"+restaurant.getRestaurantPersonPrice());
			((TextView) viewHolder.getView(R.id.restaurant_address)).setText(restaurant.getRestaurantAddress());
			((TextView) viewHolder.getView(R.id.restaurant_distance)).setText(restaurant.getRestaurantDistance()+"米");
			((TextView) viewHolder.getView(R.id.type)).setText(restaurant.getRestaurantTypeDesc());
			((RatingBar) viewHolder.getView(R.id.rating_bar)).setRating(restaurant.getRestaurantRating());
			LinearLayout item = (LinearLayout) viewHolder.getView(R.id.dishes);
			// The dish strip stays hidden unless the loop below finds at least one dish.
			item.setVisibility(View.GONE);
			// Only the first four dishes are used; any more are ignored. All four slots are hidden
			// first, so a recycled row keeps none of another restaurant's dishes.
			for (int i = 0; i < 4; i++) {
				item.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			// Six dishes fill slots 0 to 3. Two dishes fill slots 0 and 1 and leave slots 2 and 3
			// INVISIBLE, so the strip keeps its layout width.
			for (int i = 0; i < restaurant.getDishes().size()&&i<4; i++) {
				item.setVisibility(View.VISIBLE);
				item.getChildAt(i).setVisibility(View.VISIBLE);
				final BeanDishes bean = restaurant.getDishes().get(i);
				// Each slot is a LinearLayout with the image as child 0 and the name as child 1.
				ImageView imageView = (ImageView) ((LinearLayout)item.getChildAt(i)).getChildAt(0);
				TextView name = (TextView) ((LinearLayout)item.getChildAt(i)).getChildAt(1);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the dish's own restaurant id, which getDishDetail prefers over
						// the one in the response.
						getDishDetail(bean, bean.getRestaurantId());
					}
				});
				loadBitmap(bean.getDishesImage(), imageView,0);
				name.setText(bean.getDishesName());
			}
		}
		
		
	}
	
	/**
	 * 获取菜品详情信息
	 */
	public void getDishDetail(final BeanDishes beanDishes, final String id) {
		PxHttp<DishesDetailsResponse> pxHttp = new PxHttp<DishesDetailsResponse>(context,
				DishesDetailsResponse.class);
		// The request carries only the dish id.
		pxHttp.put("dishesId", beanDishes.getDishesId());
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<DishesDetailsResponse>() {
			@Override
			public void result(DishesDetailsResponse result, boolean isCache) {
				// On success the restaurant id is set to the passed id when it is non-empty,
				// otherwise to the dish's own restaurant id from the response.
				if (result != null && result.getCode() == DishesDetailsResponse.OK) {
					BeanDishes dish = result.getDishes();
					if (!PxStringUtil.isEmpty(id)) {
						dish.getRestaurant().setRestaurantId(id);
					} else {
						dish.getRestaurant().setRestaurantId(dish.getRestaurantId());
					}
					
					final DishesDetailsDialog dialog = new DishesDetailsDialog(context, false, dish,
							PxDeviceUtil.getScreenWidth(context) - 50);
					dialog.showButton();
					// The dialog shows its button but hides its add and reduce controls.
					dialog.GoneAddReduButton();
					dialog.show();
				} else {
					// A null result and a non-OK code both show the same network toast.
					PxToastUtil.showMessage(context, "亲,网络不给力哦!");
				}
			}
		});
		// Posted to the hotel/dishesDetail action after the listener has been registered.
		pxHttp.startPost("hotel", "dishesDetail");
	}
}
