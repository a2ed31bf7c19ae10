/*
 * Backs a 12-key numeric keypad laid out three keys to a row. getInputPanelDigtal builds the key
 * labels, and initItemView shows each label as text except in the last cell, which shows a delete
 * image. Every cell is sized from the screen width.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.utils.PxDeviceUtil;

import java.util.List;

/**
 * 
 * @Description 虚拟输入
 */
public class VirtualInputPanelAdapter extends PxBaseAdapter {
    public VirtualInputPanelAdapter(Activity context, List<String> datas) {
        super(context, datas);
    }
    /**
     * Index 0 to 8 hold "1" to "9", index 9 holds "", index 10 holds "0" and index 11 holds "-1".
     * The last label is never shown as text because that cell displays the image.
     */
    public  static String[] getInputPanelDigtal() {
        String digtal[] = new String[12];
        for (int i = 0; i < digtal.length; i++) {
            if (i  == 9) {
                digtal[i] = "";
            } else if (i == 10) {
                digtal[i] = "0";
            } else if (i == digtal.length - 1) {
                digtal[i] = "-1";
            } else {
                digtal[i] = (i + 1) + "";
            }
        }
        return digtal;
    }
    @Override
    public int getItemResourceId() {
        return R.layout.item_virtual_input_panel;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, List list, int position) {
        ImageView imageView =   (ImageView) viewHolder.getView(R.id.delete);
        TextView tv = (TextView) viewHolder.getView(R.id.t1);
        // The delete key is chosen by position, the last of getCount() items, and not by the label
        // it holds.
        if (position == getCount() - 1) {
            imageView.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(getItem(position).toString());
        }

        // 按屏幕宽度设置每个按键的大小，每行三个
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                (PxDeviceUtil.getScreenWidth(context) - PxDeviceUtil.dip2px(context, 2) * 2) / 3,
                (PxDeviceUtil.getScreenWidth(context) - PxDeviceUtil.dip2px(context, 2) * 3) / 6
        );
        // Cell width is (screen width minus 2×2dp)/3 and cell height is (screen width minus
        // 3×2dp)/6. On a 1080px screen where 2dp is 6px, that gives (1080−12)/3 = 356 by
        // (1080−18)/6 = 177.
        viewHolder.getConvertView().setLayoutParams(params);
    }
    
}
