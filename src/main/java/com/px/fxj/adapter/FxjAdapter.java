/*
 * Shows each user order as an avatar and a nickname, loading the avatar through the base adapter's
 * loadBitmap. add appends an entry only if the list has no equal one, then re-sorts by
 * BeanUserOrders' natural ordering and refreshes.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanUserOrders;
import com.px.fxj.utils.PxDeviceUtil;

import java.util.Collections;
import java.util.List;

/**
 * 分.享.即简易适配器类
 */
public class FxjAdapter extends PxBaseAdapter<BeanUserOrders> {

    private int mItemWidth;

    public FxjAdapter(Activity context, List<BeanUserOrders> list) {
        super(context, list);
        int padding = PxDeviceUtil.dip2px(context, 16);
        // The screen width minus 16dp of padding on each side, split into five columns. Example at
        // density 3 on a 1080px screen: padding 48, so (1080 - 96) / 5 = 196px.
        mItemWidth = (PxDeviceUtil.getScreenWidth(context) - padding * 2) / 5;
    }

    @Override
    public int getItemResourceId() {//返回条目ID
        return R.layout.item_fxj;
    }

    public void add(BeanUserOrders beanUserOrders) {
        // contains relies on BeanUserOrders.equals, so an order equal to one already listed is
        // ignored.
        if (!list.contains(beanUserOrders)) {
            list.add(beanUserOrders);
            // Sorting after every insert keeps the whole list ordered. It needs BeanUserOrders to
            // be Comparable.
            Collections.sort(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanUserOrders> list, int position) {
        //条目填充数据
        BeanUserOrders beanUser = list.get(position);
        if (beanUser != null) {
            ImageView imageView = (ImageView) viewHolder.getView(R.id.avatar);
            loadBitmap(beanUser.getImagePath(), imageView, 0);

            TextView nickname = (TextView) viewHolder.getView(R.id.nickname);
            nickname.setText(beanUser.getNickName());
        }
    }
}
