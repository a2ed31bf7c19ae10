/*
 * A minimal sample subclass of PxBaseAdapter. It supplies the item_user_list layout for each
 * BeanUser row and binds no data to it.
 */
package com.px.fxj.adapter;

import android.app.Activity;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanUser;

import java.util.List;

/**
 * 用例演示
 */
public class ExampleAdapter extends PxBaseAdapter<BeanUser> {

    public ExampleAdapter(Activity context, List<BeanUser> list) {
        super(context, list);
    }

    @Override
    public int getItemResourceId() {// 返回条目ID
        return R.layout.item_user_list;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List<BeanUser> list, int position) {
    }
}
