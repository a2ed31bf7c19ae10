/*
 * Binds each row of a restaurant's dish list: image, name, price, sales, like count, ingredients,
 * the cart quantity looked up in ShopCart, and the collection icon. The add and reduce buttons
 * report the change and a barrage message through WebSocketService and play a sound. The row code
 * never changes a displayed count itself; counts are read from ShopCart each time a row is bound.
 * Tapping the collection icon sends a like barrage and then, for a logged-in user, posts a
 * storeOrCancelFood request whose success response flips the dish's collection flag and redraws
 * that icon. The field bean keeps the last dish sent for collection and is what the one-argument
 * storeOrCancelFood reads.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.LoginActivity;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.MediaPlayerUtil;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;

import java.util.List;

public class RestaurantDishesListAdapter extends PxBaseAdapter<BeanDishes> {
    @SuppressWarnings("unused")
    private static final String EXTRA_USERID = "userId";
    /**
     * Last dish passed to collectDishes; null until the first collection request, so
     * storeOrCancelFood(ImageView) must not be called before then.
     */
    private BeanDishes bean;
    /**
     * Read once at construction; every WebSocket call and collection request from this adapter
     * uses this id.
     */
    private String mUserId;
    /**
     * The same activity handed to the base class, kept as a Context for the HTTP request and its
     * toasts.
     */
    private Context mContext;

    public RestaurantDishesListAdapter(Activity context,
            List<BeanDishes> list) {
        super(context, list);
        mUserId = PxCacheData.getUser(context).getUserId();
        mContext = context;
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_restaurant_dishes_list;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanDishes> list,
            final int position) {
        // Reads the adapter's own list, not the list argument, and shadows the bean field for the
        // listeners below.
        final BeanDishes bean = this.list.get(position);
        // Reset first so that a reused row view which last showed position 0 doesn't keep its
        // large top gap.
        viewHolder.getView(R.id.item_listview_ll).setPadding(0, 0, 0, 0);
        if (position == 0) {
            viewHolder.getView(R.id.item_listview_ll).setPadding(
                    0,
                    PxDeviceUtil.dip2px(context, 150),
                    0,
                    0);
        }
        if (bean != null) {
            loadBitmap(bean.getDishesImage(),
                    (ImageView) viewHolder.getView(R.id.image_list),
                    0);
            ImageView iv_collection = (ImageView) viewHolder.getView(R.id.iv_collection);
            // The icon shows the flag as it is when the row is bound.
            storeOrCancelFood(bean.isDishesIsCollection(), iv_collection);
            iv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView v = (ImageView) view;
                    /**
                     * 发送弹幕 喜欢
                     */
                    WebSocketService.like(context, mUserId, bean.getDishesName(),"");
                    collectDishes(position, bean, v);
                }
            });
            ((TextView) viewHolder.getView(R.id.dishname)).setText(bean.getDishesName());
            ((TextView) viewHolder.getView(R.id.dishe_price)).setText(bean.getDishesPrice() + "元/份");
            ((TextView) viewHolder.getView(R.id.dishe_sales_volume)).setText("销量:" + bean.getDishesPopularity());
            ((TextView) viewHolder.getView(R.id.dishe_popularity)).setText(bean.getDishesLikeCount() + "人想吃");

            if (!TextUtils.isEmpty(bean.getDishesMainIngredient())) {
                ((TextView) viewHolder.getView(R.id.dishesMainIngredient)).setText(bean.getDishesMainIngredient());
            }
            if (!TextUtils.isEmpty(bean.getDishesBurdening())) {
                ((TextView) viewHolder.getView(R.id.dishesBurdening)).setText(bean.getDishesBurdening());
            }

            // Both are made visible and then hidden again when the dish isn't in the cart, so a
            // reused row never keeps the previous dish's visibility.
            viewHolder.getView(R.id.reduce_list).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.number_list).setVisibility(View.VISIBLE);
            // ShopCart is looked up by dish id; the number shown comes from the cart entry, not
            // from the list bean.
            BeanDishes b = ShopCart.get(bean.getDishesId());
            if (b != null) {
                ((TextView) viewHolder.getView(R.id.number_list)).setText(b.getDishesNumber() + "");

            } else {
                viewHolder.getView(R.id.reduce_list).setVisibility(View.GONE);
                viewHolder.getView(R.id.number_list).setVisibility(View.GONE);
            }
            viewHolder.getView(R.id.add_list).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adds exactly one unit of this dish for the current user.
                    WebSocketService.addDish(context, mUserId, bean.getDishesId(), 1);
                    /**
                     * 发送弹幕 点菜呀
                     */
                    WebSocketService.sendAddDishBarrage(context, mUserId, bean.getDishesName(),"");
                    add(v, context.findViewById(R.id.dishes_number));
                }
            });
            viewHolder.getView(R.id.reduce_list).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 有菜才能减
                    if ((ShopCart.getBeanUserByUserId(mUserId) == null || !ShopCart.getBeanUserByUserId(mUserId).isUserOwner()) &&
                            ShopCart.getDishesByUserIdAndDishId(mUserId, bean.getDishesId()) <= 0) {
                        PxToastUtil.showMessage(context, "亲,没有您点的菜了哦!");
                    } else {
                        // Removes exactly one unit.
                        WebSocketService.decDish(context, mUserId, bean.getDishesId(), 1);
                        /**
                         * 发送弹幕 退菜
                         */
                        WebSocketService.sendDecDishBarrage(context, mUserId, bean.getDishesName(),"");
                        MediaPlayerUtil.play(context, R.raw.change);
                    }
                }
            });
        }
    }

    public void add(View start, View end) {
        MediaPlayerUtil.play(context, R.raw.change);
    }

    /**
     * Not logged in: opens LoginActivity and sends no request.
     */
    private void collectDishes(final int pos,
            final BeanDishes bean,
            final ImageView v) {
        // 收藏菜
        if (!PxCacheData.getUser(context).isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // The response callback reads the argument, so it toggles the dish that was tapped
            // even when another tap stored a later dish here first.
            this.bean = bean;
            PxHttp<PxHttpResponse> pxHttp = new PxHttp<PxHttpResponse>(mContext, PxHttpResponse.class);
            pxHttp.put("userId", mUserId);
            pxHttp.put("dishesId", bean.getDishesId());
            // action 0 取消收藏
            // action 1 收藏
            if (bean.isDishesIsCollection()) {
                pxHttp.put("action", "0");
            } else {
                pxHttp.put("action", "1");
            }
            pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {

                @Override
                public void result(PxHttpResponse result, boolean isCache) {

                    // result 是服务器返回的json字符串转成的对象
                    if (result != null && result.getCode() == PxHttpResponse.OK) {
                        // The toast is chosen before the flag is flipped, so a collected dish
                        // reports cancellation.
                        if (bean.isDishesIsCollection()) {
                            PxToastUtil.showMessage(mContext, "取消收藏");
                        } else {
                            PxToastUtil.showMessage(mContext, "收藏成功");
                        }
                        // Flips the flag only after an OK response; a failed or null response
                        // leaves the icon unchanged.
                        bean.setDishesIsCollection(!bean.isDishesIsCollection());
                        // Also writes the new flag into the item at the position captured when the
                        // row was bound.
                        RestaurantDishesListAdapter.this.list.get(pos).setDishesIsCollection(bean.isDishesIsCollection());
                        // Redraws the icon that was tapped.
                        storeOrCancelFood(bean.isDishesIsCollection(), v);
                    }

                }
            });
            // 发送http请求
            pxHttp.startPost("food", "storeOrCancelFood");
        }

    }

    /**
     * 是否收藏了该菜
     */
    public void storeOrCancelFood(ImageView v) {
        // Uses the field, i.e. the dish most recently sent to collectDishes, which need not be the
        // dish whose icon is passed.
        storeOrCancelFood(bean.isDishesIsCollection(), v);
    }

    /**
     * 是否收藏了该菜
     */
    public void storeOrCancelFood(boolean isColl, ImageView v) {
        if (isColl) {
            v.setImageResource(R.drawable.collection_true);
        } else {
            v.setImageResource(R.drawable.collection_false);
        }
    }
}
