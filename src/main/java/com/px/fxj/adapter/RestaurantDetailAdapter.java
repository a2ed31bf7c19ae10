/*
 * Binds each dish to a restaurant-detail row. The row shows the dish image, the name, the price
 * with "/例", the like count with "人想吃" and the sales volume with "销量".
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;

import java.util.List;

public class RestaurantDetailAdapter extends PxBaseAdapter<BeanDishes> {

	public RestaurantDetailAdapter(Activity context, List<BeanDishes> list) {
		super(context, list);
	}

	@Override
	public int getItemResourceId() {
		return R.layout.item_restaurant_detal;
	}

	@Override
	public void initItemView(PxViewHolder viewHolder, List<BeanDishes> list, int position) {
		BeanDishes dishes = list.get(position);
		
		ImageView iv_dishesImage=(ImageView)viewHolder.getView(R.id.iv_dishesImage);
		TextView tv_dishesName=(TextView)viewHolder.getView(R.id.tv_dishesName);
		TextView tv_dishesPrice=(TextView)viewHolder.getView(R.id.tv_dishesPrice);
		TextView tv_dishesLikeCount=(TextView)viewHolder.getView(R.id.tv_dishesLikeCount);
		TextView tv_dishesPopularity=(TextView)viewHolder.getView(R.id.tv_dishesPopularity);
		
		
		// The image path is passed to loadBitmap as it is, without the server prefix that the
		// ordered-menu avatars get.
		loadBitmap(dishes.getDishesImage(), iv_dishesImage, 0);
		tv_dishesName.setText(dishes.getDishesName());
		tv_dishesPrice.setText(dishes.getDishesPrice()+"/例");
		tv_dishesLikeCount.setText(dishes.getDishesLikeCount()+"人想吃");
		tv_dishesPopularity.setText(dishes.getDishesSalesVolume()+"销量");
	}
}
