/*
 * Binds collected-dish rows with image, name, price per portion, sales volume and the "want to
 * eat" count.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;

import java.util.List;

public class DishesCollectAadpter extends PxBaseAdapter<BeanDishes> {

	public DishesCollectAadpter(Activity context, List<BeanDishes> list) {
		super(context, list);
	}

	@Override
	public int getItemResourceId() {
		return R.layout.item_dishes_collect;
	}

	@Override
	public void initItemView(PxViewHolder viewHolder, List<BeanDishes> list,
			int position) {
		// A null list or an out-of-range position leaves the row unbound. The non-short-circuit |
		// evaluates both comparisons, which gives the same result here.
		if(list == null || position < 0 | position >= list.size()) {
			return;
		}
		
		// Read through getItem from the adapter's own data, while the guard above checks the list
		// parameter.
		BeanDishes beanDishes = (BeanDishes) getItem(position);
		if(beanDishes != null) {
			loadBitmap(beanDishes.getDishesImage(), ((ImageView) viewHolder.getView(R.id.image)), 0);
			((TextView) viewHolder.getView(R.id.name)).setText(beanDishes.getDishesName());
			((TextView) viewHolder.getView(R.id.price)).setText(beanDishes.getDishesPrice()+"/"+"份");
			((TextView) viewHolder.getView(R.id.xiao_liang)).setText("销量:"+beanDishes.getDishesPopularity());
			((TextView) viewHolder.getView(R.id.likeCount)).setText(beanDishes.getDishesLikeCount()+"人想吃");
		}
	}

}
