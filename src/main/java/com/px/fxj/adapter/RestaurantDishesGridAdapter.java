/*
 * Binds dishes into an ordering grid. Each cell has a category header when the type name changes,
 * the image, name, sales, likes and price, and add/reduce controls styled by whether ShopCart
 * holds the dish. Add sends an add request and an add barrage through WebSocketService and plays a
 * sound. Reduce goes ahead only for the owner user or a user who has ordered this dish. Tapping
 * the image or click_view opens a DishesDetailsDialog with the cart quantity and the current
 * user's memo.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.DishesDetailsDialog;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanMemo;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.MediaPlayerUtil;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDishesGridAdapter extends PxBaseAdapter<BeanDishes> {
    /**
     * Cached user id, sent with every add and reduce request and used to find this user's memo and
     * cart count.
     */
    private String mUserId;

    public RestaurantDishesGridAdapter(Activity context, List<BeanDishes> list) {
	super(context, list);
	mUserId = PxCacheData.getUser(context).getUserId();
    }

    @Override
    public int getItemResourceId() {
	return R.layout.item_restaurant_dishes_gridview;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, final List<BeanDishes> list, int position) {
	final BeanDishes bean = this.list.get(position);
	if (bean != null) {

	    ((TextView) viewHolder.getView(R.id.type)).setText(bean.getDishesType().getDishesTypeName());
	    // Headers compare type names, not ids, with the row above: names A, A, B show headers on
	    // rows 0 and 2 only.
	    if (position == 0) {//第一个要显示
		viewHolder.getView(R.id.type).setVisibility(View.VISIBLE);
	    } else if (position < this.getCount()
		    && !bean.getDishesType().getDishesTypeName().equals(list.get(position - 1).getDishesType().getDishesTypeName())) {//类型名和上一个不相等才显示
		viewHolder.getView(R.id.type).setVisibility(View.VISIBLE);
	    } else {
		viewHolder.getView(R.id.type).setVisibility(View.GONE);
	    }
	    loadBitmap(bean.getDishesImage(), (ImageView) viewHolder.getView(R.id.image), 0);
	    ((TextView) viewHolder.getView(R.id.name)).setText(bean.getDishesName());
	    ((TextView) viewHolder.getView(R.id.renqi)).setText("销量:" + bean.getDishesPopularity() + "份");


	    // 想吃
	    ((TextView) viewHolder.getView(R.id.wanteat)).setText( bean.getDishesLikeCount() + "人想吃");

	    ((TextView) viewHolder.getView(R.id.price)).setText(bean.getDishesPrice() + "元/份");

			// 点菜
			viewHolder.getView(R.id.reduce).setVisibility(View.VISIBLE);
			// Both controls are made visible first because a recycled cell may have been hidden by
			// the not-in-cart branch; that branch hides them again when needed.
			viewHolder.getView(R.id.number).setVisibility(View.VISIBLE);
			// Looked up once per bind, so both dialogs below use the quantity and memo from the
			// cart state at bind time.
			final BeanDishes cartDish = ShopCart.get(bean.getDishesId());
	    if (cartDish != null) {// 购物车中已有该菜

		((TextView) viewHolder.getView(R.id.number)).setText(cartDish.getDishesNumber() + "");

		viewHolder.getView(R.id.add_reduce_layout).setBackgroundResource(R.drawable.add_reduce_bg2);

		// In the cart, the pill background covers the whole add/reduce layout and the add button
		// is transparent; otherwise the add button alone carries it.
		viewHolder.getView(R.id.add).setBackgroundColor(0);

	    } else {

		viewHolder.getView(R.id.reduce).setVisibility(View.INVISIBLE);
		viewHolder.getView(R.id.number).setVisibility(View.INVISIBLE);

		viewHolder.getView(R.id.add_reduce_layout).setBackgroundColor(0);

		viewHolder.getView(R.id.add).setBackgroundResource(R.drawable.add_reduce_bg2);

	    }

	    viewHolder.getView(R.id.add).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // A NullPointerException from either request is shown as a toast, and the sound below
		    // still plays.
		    try {
			WebSocketService.addDish(context, mUserId, bean.getDishesId(), 1);
			WebSocketService.sendAddDishBarrage(context, mUserId, bean.getDishesName(), "");
		    } catch (NullPointerException e) {
			PxToastUtil.showMessage(context, e.toString());
		    }

		    // Only plays the change sound.
		    add(v, context.findViewById(R.id.dishes_number));
		}
	    });
	    viewHolder.getView(R.id.reduce).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		    // Example: a user who is not the owner and has 0 of this dish gets the toast and no
		    // request is sent; the owner may always reduce.
		    if ((ShopCart.getBeanUserByUserId(mUserId) != null && ShopCart.getBeanUserByUserId(mUserId).isUserOwner()) || ShopCart.getDishesByUserIdAndDishId(mUserId, bean.getDishesId()) > 0) {
			WebSocketService.decDish(context, mUserId, bean.getDishesId(), 1);
			WebSocketService.sendDecDishBarrage(context, mUserId, bean.getDishesName(), "");
			MediaPlayerUtil.play(context, R.raw.change);
		    } else {
			PxToastUtil.showMessage(context, "亲,没有您点的菜了哦!");
		    }

		}
	    });
	    viewHolder.getView(R.id.image).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    DishesDetailsDialog dialog = new DishesDetailsDialog(context, false, bean,(w-50));
		    // A quantity of 0 is passed when the dish is not in the cart.
		    dialog.initAddReduce(mUserId, bean, cartDish!=null?cartDish.getDishesNumber():0);
				String memo = "";
				if(cartDish != null) {
					// Takes the first memo whose user id matches the current user; if there is
					// none, or the dish is not in the cart, the memo stays empty.
					ArrayList<BeanMemo> memos = ShopCart.getMemo(cartDish.getDishesId());
					for (BeanMemo info : memos) {
						if (info.getUserId().equals(mUserId)) {
							memo = info.getDishesMemo();
							break;
						}
					}
				}
		    dialog.showMemo(memo);
		    dialog.show();
		}
	    });

	    // Same dialog setup as the image click, plus a log of the dish's memos when a match is
	    // found.
	    viewHolder.getView(R.id.click_view).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    DishesDetailsDialog dialog = new DishesDetailsDialog(context, false, bean,(w -50));
		    dialog.initAddReduce(mUserId, bean, cartDish!=null ? cartDish.getDishesNumber() : 0);
		    String memo = "";
		    if (cartDish != null) {
			ArrayList<BeanMemo> memos = ShopCart.getMemo(cartDish.getDishesId());
			for (BeanMemo info : memos) {
			    if (info.getUserId().equals(mUserId)) {
				memo = info.getDishesMemo();
				log("dialog.showMemo(ShopCart.getMemo(b.getDishesId()))" + ShopCart.getMemo(cartDish.getDishesId()));
				break;
			    }
			}
		    }
		    dialog.showMemo(memo);
		    dialog.show();
		}
	    });
	}
    }

    /**
     * Plays the change sound after an add tap.
     */
    public void add(View start, View end) {
	MediaPlayerUtil.play(context, R.raw.change);
    }
}
