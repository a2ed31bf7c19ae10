/*
 * Builds one gallery item per dish: its image is loaded through the base adapter's loadBitmap, and
 * its name and price are shown with the "元/份" suffix.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;

import java.util.List;

/**
 * 一键下单
 */
public class OneKeyOrderListAdapter extends PxBaseAdapter<BeanDishes> {

    public OneKeyOrderListAdapter(Activity context, List<BeanDishes> list) {
        super(context, list);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_gallery_onekeyorder;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanDishes> list, int position) {
        // A null entry leaves the item's views unset.
        BeanDishes bean = list.get(position);
        if (bean != null) {
            loadBitmap(bean.getDishesImage(), (ImageView) viewHolder.getView(R.id.image_gallery), 0);
            ((TextView) viewHolder.getView(R.id.name_dish)).setText(bean.getDishesName());
            ((TextView) viewHolder.getView(R.id.price_dish)).setText(bean.getDishesPrice() + "元/份");
        }
    }
}
