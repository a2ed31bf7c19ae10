/*
 * Order list with two pages, not-yet-ordered at position 0 and ordered at position 1, shown in a
 * ViewPager kept in sync with a two-button RadioGroup. Checking a radio button moves the pager,
 * and swiping checks the matching button. The header's back arrow closes the page, and the
 * add-dishes button opens RestaurantMenuActivity.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.px.fxj.R;
import com.px.fxj.activity.fargment.OrderFragment;
import com.px.fxj.adapter.OrderViewPagerAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.view.HeadFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends PxBaseActivity {

    @ViewInject(R.id.no_order_tb)
    private RadioButton mNoOrder;
    @ViewInject(R.id.ordered_rb)
    private RadioButton mOrder;
    @ViewInject(R.id.vp)
    private ViewPager mVP;
    @ViewInject(R.id.head_container)
    private HeadFrameLayout headFrameLayout;
    @ViewInject(R.id.addDishes_btn)
    private Button mDishes;
    @ViewInject(R.id.query_res)
    private Button mQuery;

    private OrderViewPagerAdapter mOrderViewPagerAdapter;

    private RadioButton[] rbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Moving the pager here fires onPageSelected, which re-checks the already-checked button; that
     * causes no further change, so the two listeners do not loop.
     */
    @OnRadioGroupCheckedChange(R.id.order_state)
    private void onCheckChange(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.no_order_tb:
                mVP.setCurrentItem(0);
                break;
            case R.id.ordered_rb:
                mVP.setCurrentItem(1);
                break;
        }
    }

    @OnClick({R.id.addDishes_btn, R.id.query_res})
    public void action(View v) {
        if(v != null) {
            switch (v.getId()) {
                case R.id.addDishes_btn:
                    // Opens the restaurant menu without extras, leaving this page on the back
                    // stack.
                    Intent intent = new Intent(this, RestaurantMenuActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void initView() {
        headFrameLayout.setTitleRes(R.string.my_order);
        headFrameLayout.setLeftImageRes(R.drawable.back_button_selector);
        headFrameLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // Indices in rbs match pager positions, so onPageSelected can check rbs[position]
        // directly.
        rbs = new RadioButton[2];
        rbs[0] = mNoOrder;
        rbs[1] = mOrder;
        // The first button is checked to match the pager's initial page 0.
        rbs[0].setChecked(true);
        // Arguments 0 and 1 equal the pager positions and the indices in rbs, so page and button
        // stay paired.
        OrderFragment no_order = OrderFragment.newInstance(0);
        OrderFragment ordered = OrderFragment.newInstance(1);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(no_order);
        fragments.add(ordered);
        mOrderViewPagerAdapter = new OrderViewPagerAdapter(getSupportFragmentManager(), fragments);
        mVP.setAdapter(mOrderViewPagerAdapter);
        mVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                rbs[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
}
