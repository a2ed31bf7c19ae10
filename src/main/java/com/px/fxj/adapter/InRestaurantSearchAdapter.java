/*
 * Renders dish rows showing name, per-portion price, sales and like counts, plus a SelectorView
 * add/reduce control. Tapping add or reduce does not edit the list. It sends an add or decrement
 * message through WebSocketService, sends a barrage message and plays a sound. A reduce goes
 * through only when ShopCart knows the current user and that user is the owner or has ordered this
 * dish. Rows with a non-zero count take their display data from ShopCart's entry for the dish,
 * while rows with a zero count use the bean itself.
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

/**
 * 点菜适配器
 */
public class InRestaurantSearchAdapter extends PxBaseAdapter<BeanDishes> {

    /**
     * Overwritten each time a row with a non-zero count is bound, so it refers to the most
     * recently bound such control.
     */
    private SelectorView selectorView;
    /**
     * When false, rows with a non-zero count switch their selector to the add_reduce_bg drawable
     * through setGone. Zero-count rows ignore this flag.
     */
    private boolean isShow = true;
    /**
     * The cached user's ID, read once at construction. Every add, decrement and barrage message is
     * sent under this ID.
     */
    private String mId;

    public InRestaurantSearchAdapter(Activity context, List<BeanDishes> list) {
        super(context, list);
        mId = PxCacheData.getUser(context).getUserId();
    }

    public void setShow(boolean bo) {
        this.isShow = bo;
        this.notifyDataSetChanged();
    }

    /**
     * Unlike addAllDishes, this refreshes the view even when the list was already empty.
     */
    public void clear() {
        if (list != null && !list.isEmpty())
            list.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty argument changes nothing and triggers no refresh.
     */
    public void addAllDishes(List<BeanDishes> dishes) {
        if (dishes != null && !dishes.isEmpty()) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.addAll(dishes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_shopping_car;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanDishes> list, int position) {
        final BeanDishes bean = list.get(position);
        Log.i("item", "item");
        if (bean != null) {
            // A non-zero count means the dish is already in the cart, so its details come from
            // ShopCart's copy.
            if (bean.getDishesNumber() != 0) {

                // If ShopCart has no entry for this dish ID, nothing in the row is set and it
                // keeps whatever it shows after inflation or recycling.
                final BeanDishes bd = ShopCart.getBeanDishByDishId(bean.getDishesId());
                if (bd != null) {
                    ((TextView) viewHolder.getView(R.id.dishname_pop)).setText(bd.getDishesName());

                    ((TextView) viewHolder.getView(R.id.price_pop)).setText(bd.getDishesPrice() + "/例");
                    ((TextView) viewHolder.getView(R.id.sale_volume)).setText(context.getString(R.string.sale_volume, bd.getDishesPopularity()));
                    ((TextView) viewHolder.getView(R.id.likeCount)).setText(context.getString(R.string.like_count, bd.getDishesLikeCount()));

                    selectorView = ((SelectorView) viewHolder.getView(R.id.selectorview_pop));
                    selectorView.setBackground(R.drawable.add_reduce_bg2);
                    selectorView.setSrc(R.drawable.add_reduce_bg2);
                    // The count shown comes from the list bean, while the name and price come from
                    // ShopCart's entry.
                    selectorView.setCount(bean.getDishesNumber());
                    if (!isShow) {
                        selectorView.setGone(R.drawable.add_reduce_bg);
                    }
                    selectorView.setOnClickAddListener(new SelectorView.OnAddListener() {
                        @Override
                        public void onAdd(SelectorView selectorView, int count) {
                            // Each tap always adds exactly one portion, whatever count the
                            // selector reports.
                            WebSocketService.addDish(context, mId, bean.getDishesId(), 1);
                            WebSocketService.sendAddDishBarrage(context, mId, bd.getDishesName(), "");
                            MediaPlayerUtil.play(context, R.raw.change);
                        }
                    });

                    selectorView.setOnClickRedListener(new SelectorView.OnRedListener() {

                        @Override
                        public void OnRed(SelectorView selectorView, int count) {
                            // A null user means the table's user data has not arrived, so no
                            // decrement is sent.
                            if (ShopCart.getBeanUserByUserId(mId) == null) {
                                PxToastUtil.showMessage(context, "亲,网络不给力哦!");
                            } else if (ShopCart.getBeanUserByUserId(mId).isUserOwner() || ShopCart.getDishesByUserIdAndDishId(mId, bean.getDishesId()) > 0) {
                                WebSocketService.decDish(context, mId, bean.getDishesId(), 1);
                                WebSocketService.sendDecDishBarrage(context, mId, bd.getDishesName(), "");
                                MediaPlayerUtil.play(context, R.raw.change);
                            } else {
                                PxToastUtil.showMessage(context, "亲,没有您点的菜了哦!");
                                // isNothing is a static field, so this flag is shared by every
                                // SelectorView instance.
                                SelectorView.isNothing = true;
                            }
                        }
                    });
                }
            } else {
                ((TextView) viewHolder.getView(R.id.dishname_pop)).setText(bean.getDishesName());
                ((TextView) viewHolder.getView(R.id.price_pop)).setText(bean.getDishesPrice() + "/例");
                ((TextView) viewHolder.getView(R.id.sale_volume)).setText(context.getString(R.string.sale_volume, bean.getDishesPopularity()));
                ((TextView) viewHolder.getView(R.id.likeCount)).setText(context.getString(R.string.like_count, bean.getDishesLikeCount()));

                // This local variable shadows the selectorView field, so binding a zero-count row
                // leaves the field unchanged.
                SelectorView selectorView = ((SelectorView) viewHolder.getView(R.id.selectorview_pop));
                selectorView.setBackground(R.drawable.add_reduce_bg2);
                selectorView.setSrc(R.drawable.add_reduce_bg2);
                selectorView.setCount(bean.getDishesNumber());

                selectorView.setOnClickAddListener(new SelectorView.OnAddListener() {
                    @Override
                    public void onAdd(SelectorView selectorView, int count) {
                        WebSocketService.addDish(context, mId, bean.getDishesId(), 1);
                        WebSocketService.sendAddDishBarrage(context, mId, bean.getDishesName(), "");
                        MediaPlayerUtil.play(context, R.raw.change);
                    }
                });

                selectorView.setOnClickRedListener(new SelectorView.OnRedListener() {

                    @Override
                    public void OnRed(SelectorView selectorView, int count) {
                        if (ShopCart.getBeanUserByUserId(mId) == null) {
                            PxToastUtil.showMessage(context, "亲,网络不给力哦!");
                        } else if (ShopCart.getBeanUserByUserId(mId).isUserOwner() || ShopCart.getDishesByUserIdAndDishId(mId, bean.getDishesId()) > 0) {
                            WebSocketService.decDish(context, mId, bean.getDishesId(), 1);
                            WebSocketService.sendDecDishBarrage(context, mId, bean.getDishesName(), "");
                            MediaPlayerUtil.play(context, R.raw.change);
                        } else {
                            PxToastUtil.showMessage(context, "亲,没有您点的菜了哦!");
                            SelectorView.isNothing = true;
                        }
                    }
                });
            }
        }
    }
}
