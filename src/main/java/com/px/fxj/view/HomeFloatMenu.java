/*
 * A LinearLayout that inflates the home float menu layout as its single child at the given width
 * and height, and shows a fixed toast message whenever it is clicked.
 */
package com.px.fxj.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.px.fxj.R;
import com.px.fxj.utils.PxToastUtil;

public class HomeFloatMenu extends LinearLayout implements View.OnClickListener{

    private View view;
    private Context context;
    private LayoutInflater inflater;

    public HomeFloatMenu(Context context,int w,int h) {
        super(context);
        init(context,w,h);
    }


    private void init(Context context,int w,int h){
        this.context = context;
        // The context must be an Activity; any other Context throws ClassCastException here.
        inflater = ((Activity)context).getLayoutInflater();
        // Inflated without a parent, so its size comes only from the LayoutParams passed to
        // addView.
        view = inflater.inflate(R.layout.view_home_float_menu, null);
        addView(view,new LayoutParams(w,h));
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        PxToastUtil.showMessage(context, "onClick...");
    }
}
