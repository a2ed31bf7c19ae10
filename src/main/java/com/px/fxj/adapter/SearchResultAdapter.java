/*
 * Shows search results as one list with restaurants first and dishes after them. Each position is
 * sorted into a section by comparing it with the restaurant count, and getView inflates one of two
 * row layouts to match. The first row of each section shows a section header, and the last row of
 * each section shows a load-more link that calls back into the hosting SearchActivity. Tapping a
 * restaurant opens RestaurantActivity and finishes the current screen. Tapping a dish shows a
 * loading dialog, and getDishDetail then fetches the dish and opens a detail dialog. The context
 * is cast to SearchActivity in these handlers, so the adapter must be hosted by one.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.activity.DishesDetailsDialog;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.activity.SearchActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.DishesDetailsResponse;
import com.px.fxj.utils.PxBitmapUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：店铺在前，菜品在后
 */
public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, to start activities and, through casts, to call SearchActivity.
	 */
	private Activity context;
	/**
	 * Starts empty and is replaced by the caller's list when one is given, so clear() and setAll()
	 * then change that caller-owned list object.
	 */
	private List<BeanDishes> dishesList = new ArrayList<BeanDishes>();
	private List<BeanRestaurant> restaurantList = new ArrayList<BeanRestaurant>();

	/**
	 * BaseAdapter needs view types numbered from 0 to getViewTypeCount()-1, so these two values
	 * and VIEW_TYPE must stay in step.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int VIEW_TYPE = 2;
	/**
	 * Passed back unchanged to SearchActivity.toSearch when a load-more link is tapped.
	 */
	private String searchStr;
	/**
	 * Written by the dish click handler and dismissed in getDishDetail's callback; each dish tap
	 * replaces the previous dialog.
	 */
	private LoadingDialog loadingDialog;
	
	public SearchResultAdapter(Activity context,String searchStr,List<BeanDishes> dishList,List<BeanRestaurant> restaurantList){
		this.context = context;
		this.searchStr = searchStr;
		if(dishList!=null){
			dishesList = dishList;
		}
		if(restaurantList!=null){
			this.restaurantList = restaurantList;
		}
	}
	
	@Override
	public int getCount() {
		return dishesList.size() + restaurantList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 restaurants and 5 dishes, positions 0 to 2 are TYPE_1 and positions 3 to 7 are
		// TYPE_2.
		return position < restaurantList.size() ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public Object getItem(int position) {
		// Dish positions are shifted by the restaurant count; with 3 restaurants, position 4
		// returns dishesList.get(1).
		return position < restaurantList.size() ? restaurantList.get(position) : dishesList.get(position - restaurantList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the list is only redrawn by a later setAll or another
	 * refresh.
	 */
	public void clear(){
		dishesList.clear();
		restaurantList.clear();
	}
	
	/**
	 * Appends to the current lists instead of replacing them, and skips null or empty input.
	 * Restaurants still render before dishes whatever order the items arrive in.
	 */
	public void setAll(List<BeanDishes> dishes,List<BeanRestaurant> restaurants){
		if(dishes!=null && !dishes.isEmpty()){
			dishesList.addAll(dishes);
		}
		if(restaurants!=null && !restaurants.isEmpty()){
			restaurantList.addAll(restaurants);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches this row's type is filled in; the other one stays null.
		ViewHolderType_1 viewHolderType_1 = null;
		ViewHolderType_2 viewHolderType_2 = null;
		int type = getItemViewType(position);
		// A recycled convertView always has this row's type because getItemViewType decides reuse,
		// so its tag can be cast to the matching holder.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = View.inflate(context, R.layout.item_search_result_restaurant, null);
				viewHolderType_1 = new ViewHolderType_1();
				viewHolderType_1.restaurant_title_ll = (LinearLayout) convertView.findViewById(R.id.restaurant_title_ll);
				viewHolderType_1.restaurant_name = (TextView) convertView.findViewById(R.id.restaurant_name);
				viewHolderType_1.per_person_consume = (TextView) convertView.findViewById(R.id.per_person_consume);
				viewHolderType_1.type = (TextView) convertView.findViewById(R.id.type);
				viewHolderType_1.restaurant_address = (TextView) convertView.findViewById(R.id.restaurant_address);
				viewHolderType_1.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
				viewHolderType_1.restaurant_distance = (TextView) convertView.findViewById(R.id.restaurant_distance);
				viewHolderType_1.loadmore_restaurant = (TextView) convertView.findViewById(R.id.loadmore_restaurant);
				convertView.setTag(viewHolderType_1);
				break;
			case TYPE_2:
				convertView = View.inflate(context, R.layout.item_search_result_dish, null);
				viewHolderType_2 = new ViewHolderType_2();
				viewHolderType_2.dish_title_ll = (LinearLayout) convertView.findViewById(R.id.dish_title_ll);
				viewHolderType_2.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
				viewHolderType_2.dishImage = (ImageView) convertView.findViewById(R.id.dishimage);
				viewHolderType_2.dish_price = (TextView) convertView.findViewById(R.id.dish_price);
				viewHolderType_2.dishesPopularity = (TextView) convertView.findViewById(R.id.dishesPopularity);
				viewHolderType_2.xiaoliang = (TextView) convertView.findViewById(R.id.xiaoliang);
				viewHolderType_2.restaurant_address = (TextView) convertView.findViewById(R.id.restaurant_address);
				viewHolderType_2.loadmore_dish = (TextView) convertView.findViewById(R.id.loadmore_dish);
				convertView.setTag(viewHolderType_2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				viewHolderType_1 = (ViewHolderType_1) convertView.getTag();
				break;
			case TYPE_2:
				viewHolderType_2 = (ViewHolderType_2) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			final BeanRestaurant beanRestaurant = (BeanRestaurant) getItem(position);
			// Recycled rows may have had the header shown, so it is set back to GONE on every row
			// except position 0.
			if (position == 0) {
				viewHolderType_1.restaurant_title_ll.setVisibility(View.VISIBLE);
			} else {
				viewHolderType_1.restaurant_title_ll.setVisibility(View.GONE);
			}
			viewHolderType_1.restaurant_name.setText(beanRestaurant.getRestaurantName());
			viewHolderType_1.per_person_consume.setText("人均￥" + beanRestaurant.getRestaurantPersonPrice());
			viewHolderType_1.type.setText(beanRestaurant.getRestaurantTypeDesc());
			viewHolderType_1.restaurant_address.setText(beanRestaurant.getRestaurantAddress());
			viewHolderType_1.rating_bar.setRating(beanRestaurant.getRestaurantRating());
			// Distances of 1000 or more are divided by 1000 and labelled 千米; smaller values are
			// labelled 米.
			if (beanRestaurant.getRestaurantDistance() >= 1000) {
				viewHolderType_1.restaurant_distance.setText(beanRestaurant.getRestaurantDistance() / 1000 + "千米");
			} else {
				viewHolderType_1.restaurant_distance.setText(beanRestaurant.getRestaurantDistance() + "米");
			}
			// Only the last restaurant row shows the link. It passes false as the last toSearch
			// argument, while the dish link passes true.
			if (position == restaurantList.size() - 1) {
				viewHolderType_1.loadmore_restaurant.setVisibility(View.VISIBLE);
				viewHolderType_1.loadmore_restaurant.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchActivity searchActivity = (SearchActivity)context;
						searchActivity.toSearch(searchStr, true, false);
					}
				});
			} else {
				viewHolderType_1.loadmore_restaurant.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so that it captures this row's restaurant
			// and not the one a recycled view last showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RestaurantActivity.class);
					intent.putExtra("restaurantId", beanRestaurant.getRestaurantId());
					context.startActivity(intent);
					// The search screen is closed after the restaurant screen is launched.
					context.finish();
				}
			});
			break;
		case TYPE_2:
			final BeanDishes beanDishes = (BeanDishes) getItem(position);
			// The first dish sits right after the restaurants: at position 3 when there are 3
			// restaurants, and at position 0 when there are none.
			if (position == restaurantList.size()) {
				viewHolderType_2.dish_title_ll.setVisibility(View.VISIBLE);
			} else {
				viewHolderType_2.dish_title_ll.setVisibility(View.GONE);
			}
			viewHolderType_2.dish_name.setText(beanDishes.getDishesName());
			
			PxBitmapUtil.loadBitmap(context, beanDishes.getDishesImage(), viewHolderType_2.dishImage);
			
			viewHolderType_2.dishesPopularity.setText(beanDishes.getDishesLikeCount() + "人想吃");
			viewHolderType_2.dish_price.setText("人均￥" + beanDishes.getDishesPrice());
			viewHolderType_2.xiaoliang.setText("销量:" + beanDishes.getDishesPopularity());
			// The row's restaurant_address view shows the name of the dish's restaurant.
			viewHolderType_2.restaurant_address.setText(beanDishes.getRestaurant().getRestaurantName());
			// Marks the last row of the whole list, which is always a dish row when any dishes
			// exist.
			if (position == restaurantList.size()+dishesList.size() - 1) {
				viewHolderType_2.loadmore_dish.setVisibility(View.VISIBLE);
				viewHolderType_2.loadmore_dish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchActivity searchActivity = (SearchActivity)context;
						searchActivity.toSearch(searchStr, true, true);
					}
				});
			} else {
				viewHolderType_2.loadmore_dish.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is kept in the field so that the asynchronous reply in
					// getDishDetail can dismiss it.
					loadingDialog = new LoadingDialog(context,
							R.style.Translucent_NoTitle);
					loadingDialog.setBackground(new com.px.fxj.view.LoadingDialog.Background() {
						
						@Override
						public void setBackground(View mCover) {
							mCover.setBackgroundColor(Color.TRANSPARENT);
						}
					});

					loadingDialog.show();
					getDishDetail(beanDishes);
				}
			});
			break;
		}
		return convertView;
	}

	public class ViewHolderType_1 {
		LinearLayout restaurant_title_ll;
		TextView restaurant_name;
		TextView per_person_consume;
		TextView type;
		TextView restaurant_address;
		RatingBar rating_bar;
		TextView restaurant_distance;
		TextView loadmore_restaurant;
	}

	public class ViewHolderType_2 {
		LinearLayout dish_title_ll;
		TextView dish_name;
		ImageView dishImage;
		TextView dish_price;
		TextView dishesPopularity;
		TextView xiaoliang;
		TextView restaurant_address;
		TextView loadmore_dish;
	}
	
	/**
	 * Posts dishesId to the hotel/dishesDetail endpoint. The response callback dismisses
	 * loadingDialog, so that field must be set before this runs, as the dish click handler does.
	 */
	public void getDishDetail(final BeanDishes beanDishes){
		PxHttp<DishesDetailsResponse> pxHttp=new PxHttp<DishesDetailsResponse>(context, DishesDetailsResponse.class);
		pxHttp.put("dishesId", beanDishes.getDishesId());
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<DishesDetailsResponse>() {

			@Override
			public void result(DishesDetailsResponse result, boolean isCache) {
				// The dialog is dismissed before the null check so that it closes on both success
				// and failure.
				loadingDialog.dismiss();
				if(result!=null){
					BeanDishes dish=result.getDishes();
					// Copies the fetched ingredient and image onto the list's own bean, so a later
					// rebind of that row loads the updated image.
					beanDishes.setDishesMainIngredient(dish.getDishesMainIngredient());
					beanDishes.setDishesImage(dish.getDishesImage());
					SearchActivity mActivity=(SearchActivity)context;	
					// The dialog width is the host activity's dispayWidth minus 50.
					final DishesDetailsDialog dialog = new DishesDetailsDialog(context, true, beanDishes,mActivity.dispayWidth-50);	
					dialog.showButton();
					dialog.GoneAddReduButton();
					dialog.show();
				} else {
					PxToastUtil.showMessage(context, "亲,网络不给力哦!");
				}
			}
			
		});
		// The request is sent only after the listener is attached, so the reply has a handler.
		pxHttp.startPost("hotel", "dishesDetail");
	}
}
