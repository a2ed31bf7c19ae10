/*
 * Binds shopping-cart popup rows from ShopCart. The name, price, popularity and like count come
 * from the catalog entry, and the selector count comes from the row. A plus tap sends one addDish
 * with a barrage message. A minus tap only lets the owner reduce freely; any other user may reduce
 * only a dish they ordered themselves. Both taps play a sound.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.MediaPlayerUtil;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.SelectorView;

import java.util.ArrayList;
import java.util.List;

public class DishInfoPopWindowAdapter extends PxBaseAdapter<BeanDishes> {
	
	/**
	 * The current user's id from the cached user, read once at construction.
	 */
	private String mId;
	
	public DishInfoPopWindowAdapter(Activity context, List<BeanDishes> list) {
		super(context, list);
		mId = PxCacheData.getUser(context).getUserId();
	}
	
	/**
	 * Does not notify; the caller must refresh the list.
	 */
	public void clear() {
		if (list!=null&&!list.isEmpty()) {
			list.clear();
		}
	}
	
	/**
	 * Removes by index, so the position must be within the list's range.
	 */
	public void delete(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns without notifying when there is nothing to add.
	 */
	public void addAllDishes(List<BeanDishes> dishes) {
		if (dishes == null || dishes.isEmpty()) {
			return;
		}
		if (null == list) {
			list = new ArrayList<BeanDishes>();
		}
		list.addAll(dishes);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemResourceId() {
		return R.layout.item_shopping_car;
	}

	@Override
	public void initItemView(PxViewHolder viewHolder, final List<BeanDishes> list, int position) {
		final BeanDishes bean = list.get(position);
		Log.i("item", "item");
		if (bean!=null) {
			// The displayed fields come from the catalog entry for this dish id, looked up again
			// on every bind.
			final BeanDishes bd = ShopCart.getBeanDishByDishId(bean.getDishesId());
			((TextView) viewHolder.getView(R.id.dishname_pop)).setText(bd.getDishesName());
			((TextView) viewHolder.getView(R.id.price_pop)).setText(context.getString(R.string.price_perdish, bd.getDishesPrice()));
			((TextView) viewHolder.getView(R.id.sale_volume)).setText(context.getString(R.string.sale_volume, bd.getDishesPopularity()));
			((TextView) viewHolder.getView(R.id.likeCount)).setText(context.getString(R.string.like_count, bd.getDishesLikeCount()));
			
			SelectorView selectorView = (SelectorView) viewHolder.getView(R.id.selectorview_pop);
			selectorView.setBackground(R.drawable.add_reduce_bg2);
			selectorView.setSrc(R.drawable.add_reduce_bg2);
			// The count comes from the row, not from the catalog entry.
			selectorView.setCount(bean.getDishesNumber());
			// 设置点击添加和减少监听
			selectorView.setOnClickAddListener(new SelectorView.OnAddListener() {
				@Override
				public void onAdd(SelectorView selectorView, int count) {
					// Sends a change of 1 without checking the network.
					WebSocketService.addDish(context, mId, bean.getDishesId(), 1);
					WebSocketService.sendAddDishBarrage(context, mId, bd.getDishesName(), "");
					MediaPlayerUtil.play(context, R.raw.change);
				}
			});
			selectorView.setOnClickRedListener(new SelectorView.OnRedListener() {
				@Override
				public void OnRed(SelectorView selectorView, int count) {
					// 判断是否是管理员和没有点过此菜的人没有操作权限
					if (ShopCart.getBeanUserByUserId(mId) == null || !ShopCart.getBeanUserByUserId(mId).isUserOwner()) {
						if (ShopCart.getDishesByUserIdAndDishId(mId,bean.getDishesId()) <= 0) {
							PxToastUtil.showMessage(context, "亲,没有您点的菜了哦!");
							SelectorView.isNothing = true;
						}else{
							WebSocketService.decDish(context, mId, bean.getDishesId(), 1);
							WebSocketService.sendDecDishBarrage(context, mId, bd.getDishesName(), "");
						}
					} else {
						WebSocketService.decDish(context, mId, bean.getDishesId(), 1);
						WebSocketService.sendDecDishBarrage(context, mId, bd.getDishesName(), "");
					}
					// Plays whether or not a reduce was sent.
					MediaPlayerUtil.play(context, R.raw.change);
				}
			});
		}
	}
}
