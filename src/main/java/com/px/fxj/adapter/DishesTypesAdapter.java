/*
 * Renders the dish-type rows of a menu, with one row highlighted as selected and a badge showing
 * how many dishes of that type are in ShopCart. Selection lives in a position-keyed flag map plus
 * the last selected position, so each change clears only one old row. A row can be selected
 * directly through setSelect or by a "dishType" event, which changeColor matches to a row by type
 * ID. The constructor registers the adapter with the default EventBus, so onDestory must be called
 * to unregister it. Binding caches each row's badge TextView by type ID, which lets
 * setTypeNumberByTypeId update a count without rebinding.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishesType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 菜品类型数据适配器
 */
public class DishesTypesAdapter extends PxBaseAdapter<BeanDishesType> {

    /**
     * This class's own reference to the constructor's list. clear, addAll, changeColor and
     * initItemView all read or change this object.
     */
    private List<BeanDishesType> list;
    /**
     * Selection flag per row position, filled with false for each row present at construction; a
     * position without an entry reads as not selected.
     */
    private Map<Integer, Boolean> select;
    /**
     * -1 means no row has been selected yet. Otherwise it holds the position whose flag setSelect
     * must reset on the next call.
     */
    private int prePositon = -1;

    /**
     * Maps a type ID to the badge TextView of the row last bound for it. A type has an entry only
     * after its row has been bound at least once.
     */
    private HashMap<String, TextView> dishNumberHashMap = new HashMap<>();

    /**
     * The flag map is sized to the list at construction time. Rows appended later through addAll
     * get no flag.
     */
    public DishesTypesAdapter(Activity context, List<BeanDishesType> list) {
        super(context, list);

        this.list = list;
        select = new HashMap<>();
        for (int i = 0; i < list.size(); i++)
            select.put(i, false);

        // From here on, events posted with the tag "dishType" reach changeColor on the main thread
        // until onDestory runs.
        EventBus.getDefault().register(this);
    }

    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empties the list without calling notifyDataSetChanged. The selection flags and prePositon
     * are kept.
     */
    public void clear() {
        list.clear();
    }

    public void addAll(List<BeanDishesType> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Example: after setSelect(0), calling setSelect(2) sets flag 0 to false and flag 2 to true,
     * and prePositon becomes 2. Calling it twice with the same position leaves that row selected.
     */
    public void setSelect(int position) {
        if (prePositon != -1) {
            select.put(prePositon, false);
        }
        select.put(position, true);
        prePositon = position;
        notifyDataSetChanged();
    }

    /**
     * 收到菜品类型事件时选中对应的条目
     */
    @Subscriber(tag = "dishType", mode = ThreadMode.MAIN)
    private void changeColor(BeanDishesType type) {
        // Every row is checked and the loop does not stop at a match. If several rows share the
        // ID, each is selected in turn and the last one stays highlighted.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDishesTypeId().equals(type.getDishesTypeId())) {
                setSelect(i);
                log("list.get(i).getDishesTypeId()---------------->");
            }
        }
        log("没找到" + type.getDishesTypeName());
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_dishes_type;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanDishesType> list, int position) {
        // A missing entry returns null, and Boolean.TRUE.equals treats that the same as false, so
        // the row is drawn unselected.
        if (Boolean.TRUE.equals(select.get(position))) {
            viewHolder.getView(R.id.dish_name).setBackgroundColor(Color.WHITE);
            viewHolder.getView(R.id.right_line).setVisibility(View.GONE);
            log("setBackgroundColor(Color.WHITE)---------------->");
        } else {
            viewHolder.getView(R.id.dish_name).setBackgroundColor(Color.parseColor("#EFEFF4"));
            viewHolder.getView(R.id.right_line).setVisibility(View.VISIBLE);
            log("setBackgroundColor(Color.GRAY)---------------->");
        }

        // The row is read from the field rather than from the list parameter.
        BeanDishesType bean = this.list.get(position);
        if (bean != null) {
            ((TextView) viewHolder.getView(R.id.dish_name)).setText(bean.getDishesTypeName());

            // Recorded here so setTypeNumberByTypeId can update the badge without a full rebind; a
            // recycled badge is first dropped from the type it showed before.
            dishNumberHashMap.values().remove(viewHolder.getView(R.id.number));
            dishNumberHashMap.put(bean.getDishesTypeId(), (TextView) viewHolder.getView(R.id.number));

            // A count of zero or less hides the badge instead of showing "0".
            int tCount = ShopCart.getTypeCount2(bean.getDishesTypeId());
            if (tCount > 0) {
                ((TextView) viewHolder.getView(R.id.number)).setText(tCount + "");
                viewHolder.getView(R.id.number).setVisibility(View.VISIBLE);
            } else viewHolder.getView(R.id.number).setVisibility(View.GONE);
        }
    }

    /**
     * 根据菜品的类型ID设置对应的类型下的总数量
     */
    public void setTypeNumberByTypeId(String typeId, int num) {
        // If the type's row has never been bound, there is no cached badge and the call has no
        // effect. The count is read fresh from ShopCart when that row is bound.
        TextView text = dishNumberHashMap.get(typeId);
        if (text != null) {
            if (num <= 0) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
                text.setText(num + "");
            }
        }
    }
}
