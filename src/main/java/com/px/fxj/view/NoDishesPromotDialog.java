/*
 * A dialog whose sure button opens RestaurantMenuActivity and finishes the hosting activity, and
 * whose window is the screen width minus 50 dp wide. The click handler casts the context to
 * CheckOrderedMenuActivity. Any other context throws ClassCastException there, after the new
 * activity has already been started.
 */
package com.px.fxj.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.px.fxj.R;
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.utils.PxDeviceUtil;

public class NoDishesPromotDialog extends BaseDialog {
    private Context context;
    public NoDishesPromotDialog(Context context) {
        super(context);
        this.context=context;
    }

    public NoDishesPromotDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    public NoDishesPromotDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_nodishes;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Uses the dialog's own view lookup, so the dialog layout must contain a view with the id
        // sure.
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(context,RestaurantMenuActivity.class);
                context.startActivity(i);
                ((CheckOrderedMenuActivity) context).finish();
            }
        });
    }

    @Override
    protected void registListener() {
        super.registListener();
    }
    @Override
    protected void setLayoutParams(WindowManager.LayoutParams attributes) {
        super.setLayoutParams(attributes);
        // The width is set after the base call. For example, if 50 dp converts to 150 px on a 1080
        // px wide screen, the dialog is 930 px wide.
        attributes.width = PxDeviceUtil.getScreenWidth(context) - PxDeviceUtil.dip2px(context, 50);
    }
}
