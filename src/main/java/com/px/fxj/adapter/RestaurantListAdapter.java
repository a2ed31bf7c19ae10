/*
 * Binds restaurant rows: bold name, per-person price, address, distance shown in metres or
 * kilometres, type, a rating bar, a row of level images rounded to half steps, and a dishes strip.
 * Binding rounds the rating and writes the rounded value back into the restaurant bean.
 * getDishDetail is separate from binding: it posts a dish id, and on an OK response shows the
 * returned dish in a DishesDetailsDialog, otherwise a failure toast.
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
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.LoadingDialog;

import java.util.List;

public class RestaurantListAdapter extends PxBaseAdapter<BeanRestaurant> {
    public RestaurantListAdapter(Activity context, List<BeanRestaurant> list) {
        super(context, list);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_restaurant;
    }

    @Override
    public void initItemView(final PxViewHolder viewHolder,
            List<BeanRestaurant> list,
            final int position) {
        BeanRestaurant restaurant = list.get(position);
        if (restaurant != null) {
            ((TextView) viewHolder.getView(R.id.restaurant_name)).getPaint().setFakeBoldText(true);
            ((TextView) viewHolder.getView(R.id.restaurant_name)).setText(restaurant.getRestaurantName());
            ((TextView) viewHolder.getView(R.id.per_person_consume)).setText("人均¥" + restaurant.getRestaurantPersonPrice());
            ((TextView) viewHolder.getView(R.id.restaurant_address)).setText(restaurant.getRestaurantAddress());

            // Values of 1000 and up are shown in kilometres: 1500 gives "1.5千米", 2000 gives
            // "2.0千米", trimmed to "2千米"; below that 350 gives "350.0m", trimmed to "350m".
            float diantace = restaurant.getRestaurantDistance();

            if (diantace >= 1000) {
                ((TextView) viewHolder.getView(R.id.restaurant_distance)).setText((diantace / 1000 + "千米").replace(".0千米", "千米"));
            } else {
                ((TextView) viewHolder.getView(R.id.restaurant_distance)).setText((diantace + "m").replace(".0", ""));
            }

            ((TextView) viewHolder.getView(R.id.type)).setText(restaurant.getRestaurantTypeDesc());
            ((RatingBar) viewHolder.getView(R.id.rating_bar)).setRating(restaurant.getRestaurantRating());
            LinearLayout ll_level = (LinearLayout) viewHolder.getView(R.id.ll_level);

            // Fractional part of the rating, used to round to half steps: 3.2 becomes 3.5 with 4
            // images, the last one half; 3.7 becomes 4.0 with 4 full images; 4.0 stays at 4 full
            // images.
            double half = restaurant.getRestaurantRating() - (int) restaurant.getRestaurantRating();
            int count = (int) restaurant.getRestaurantRating();

            if (half > 0 && half <= 0.5) {
                count++;
                // Writes the rounded value back into the bean; the rating bar above already got
                // the raw value. Binding again gives the same result, since 3.5 and 4.0 round to
                // themselves.
                restaurant.setRestaurantRating((int) restaurant.getRestaurantRating() + 0.5f);
            } else if (half > 0.5 && half < 1) {
                count++;
                restaurant.setRestaurantRating((int) restaurant.getRestaurantRating() + 1);
            }

            // Resets every image to full and hidden, because a row may have shown a half image
            // before.
            for (int i = 0; i < ll_level.getChildCount(); i++) {
                ImageView iv = (ImageView) ll_level.getChildAt(i);
                iv.setImageResource(R.drawable.level_full);
                iv.setVisibility(View.GONE);
            }
            for (int i = 0; i < count; i++) {
                // A count larger than the number of child images is cut off at the child count.
                if (ll_level.getChildCount() > i) {
                    ImageView iv = (ImageView) ll_level.getChildAt(i);
                    if (i == count - 1) {
                        // Only the last visible image can be a half image, and only when the
                        // rounded rating ends in exactly .5.
                        if (restaurant.getRestaurantRating() - (int) restaurant.getRestaurantRating() == 0.5) {
                            iv.setImageResource(R.drawable.half_xing);
                        }
                    }
                    iv.setVisibility(View.VISIBLE);
                }
            }
            // The whole strip is hidden. Its first min(dish count, 4) children are also made
            // invisible, so the strip needs at least that many children and getDishes() must not
            // be null.
            LinearLayout item = (LinearLayout) viewHolder.getView(R.id.dishes);
            item.setVisibility(View.GONE);
            for (int i = 0; i < restaurant.getDishes().size(); i++) {
                if (i >= 4) {
                    break;
                }
                item.getChildAt(i).setVisibility(View.INVISIBLE);
            }

        }
    }

    private LoadingDialog loadingDialog;
    /**
     * Posts the dish id to the hotel/dishesDetail endpoint.
     */
    public void getDishDetail(BeanDishes beanDishes, final String id) {
        PxHttp<DishesDetailsResponse> pxHttp = new PxHttp<DishesDetailsResponse>(context, DishesDetailsResponse.class);
        pxHttp.put("dishesId", beanDishes.getDishesId());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<DishesDetailsResponse>() {

            @Override
            public void result(DishesDetailsResponse result, boolean isCache) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // result 是服务器返回的json字符串转成的对象
                if (result != null
                        && result.getCode() == DishesDetailsResponse.OK) {
                    BeanDishes dish = result.getDishes();
                    // The returned dish's restaurant gets the caller's id; the response must
                    // include a restaurant object.
                    dish.getRestaurant().setRestaurantId(id);
                    // The dialog width is the screen width less 50.
                    DishesDetailsDialog dishesDetailsDialog = new DishesDetailsDialog(context,
                            false,
                            dish, PxDeviceUtil.getScreenWidth(context) - 50);
                    // 是否显示添加,减号按钮
                    dishesDetailsDialog.showButton();
                    dishesDetailsDialog.GoneAddReduButton();
                    dishesDetailsDialog.show();
                } else {
                    PxToastUtil.showMessage(context, "亲,加载失败，请稍后再试!");
                }
            }
        });
        // 发送http请求
        pxHttp.startPost("hotel", "dishesDetail");
    }
}
