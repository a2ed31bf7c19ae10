/*
 * Renders search-result dish rows with name, price and a SelectorView. Each change writes the new
 * count back into the bean and sends one add or decrement through WebSocketService. The user ID
 * for those messages is read once from PxCacheData under the key "userId".
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.SelectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜
 */
public class ItemInRestaurantSearchAdapter extends PxBaseAdapter<BeanDishes> {

    private String userId;
    public ItemInRestaurantSearchAdapter(Activity context, List<BeanDishes> list) {
        super(context, list);
        userId = PxCacheData.getString(context, "userId");
    }

    /**
     * Empties the list but does not refresh the view; the caller has to trigger a redraw.
     */
    public void clear() {
        if (list != null && !list.isEmpty())
            list.clear();
    }

    /**
     * A null or empty argument changes nothing. Otherwise the list is created if missing, and then
     * the new dishes are appended and the view is refreshed.
     */
    public void addAllBeanDish(List<BeanDishes> beanDishes) {
        if (beanDishes != null && !beanDishes.isEmpty()) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.addAll(beanDishes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_in_restaurant_search;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanDishes> list, int position) {
        final BeanDishes bean = list.get(position);
        if (bean != null) {
            ((TextView) viewHolder.getView(R.id.dish_name_inrestaurantsearch)).setText(bean.getDishesName());
            ((TextView) viewHolder.getView(R.id.dish_price_inrestaurantsearch)).setText(bean.getDishesPrice() + "");

            SelectorView sv = ((SelectorView) viewHolder.getView(R.id.selectorview));
            sv.setCount(bean.getDishesNumber());
            sv.setOnClickSelectListener(new SelectorView.OnSelectorListener() {
                @Override
                public void onSelect(SelectorView selectorView, boolean isPlus, int count) {
                    // The count is stored in the bean so that rebinding this row, for example
                    // after scrolling, restores it through setCount.
                    bean.setDishesNumber(count);
                    if (isPlus) {
                        // Exactly one portion is sent in either direction, whatever step the
                        // selector took.
                        WebSocketService.addDish(context,userId,bean.getDishesId(),1);
                    }else {
                        WebSocketService.decDish(context,userId,bean.getDishesId(),1);
                    }
                }
            });
        }
    }
}
