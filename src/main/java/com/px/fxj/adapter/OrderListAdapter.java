/*
 * Lists past orders, showing restaurant name, submit time, dish count, total price and a status
 * badge. addAll and clear change the backing list, and getLists exposes that same list object to
 * callers.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.utils.PxTimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已点菜单（订单）适配器
 */
public class OrderListAdapter extends PxBaseAdapter<BeanOrder> {

    public OrderListAdapter(Activity context, ArrayList<BeanOrder> list) {
        super(context, list);
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_order_list;
    }

    /**
     * A null or empty argument changes nothing. Otherwise the list is created if missing, and then
     * the orders are appended and the view is refreshed.
     */
    public void addAll(List<BeanOrder> beanOrders) {
        if (beanOrders != null && !beanOrders.isEmpty()) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.addAll(beanOrders);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without refreshing the view.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    public List<BeanOrder> getLists() {
        return list;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanOrder> list, int position) {
        // An out-of-range position or a missing list leaves the row untouched rather than
        // throwing.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        BeanOrder beanOrder = list.get(position);
        if (beanOrder != null) {
            TextView res_name = (TextView) viewHolder.getView(R.id.res_name);
            BeanRestaurant beanRestaurant = beanOrder.getRestaurant();
            // An order with no restaurant shows an empty name.
            String name = "";
            if (beanRestaurant != null) {
                name = beanRestaurant.getRestaurantName();
            }
            res_name.setText(name);

            TextView time = (TextView) viewHolder.getView(R.id.time);
            String t = PxTimeUtil.getFormatTime(beanOrder.getOrderSubmitTime(), "MM-dd HH:mm");
            time.setText(t);

            TextView total = (TextView) viewHolder.getView(R.id.total);
            total.setText(context.getString(R.string.total, beanOrder.getOrderDishesCount()));

            TextView price = (TextView) viewHolder.getView(R.id.price);
            // Always prints two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            price.setText(context.getString(R.string.price, decimalFormat.format(beanOrder.getOrderTotalPrice())));

            TextView status = (TextView) viewHolder.getView(R.id.order_status);
            // Result 1 gets the finished text in green on a white button. Result 0 gets the other
            // text in white on a green button. Any other value leaves the status view as it was.
            int result = beanOrder.getOrderResultType();
            if (result == 1) {
                status.setText(context.getString(R.string.ReserverMenuDetailActivity_finish));
                status.setBackgroundResource(R.drawable.button_white_defaultl);
                status.setTextColor(Color.parseColor("#37BA92"));
            } else if (result == 0) {
                status.setText(context.getString(R.string.check_ordered_menu_footview_nomenu));
                status.setBackgroundResource(R.drawable.button_green_defaultl);
                status.setTextColor(Color.WHITE);
            }
        }
    }
}
