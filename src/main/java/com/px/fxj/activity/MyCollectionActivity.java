/*
 * Two-tab page for collected restaurants and collected dishes. A ViewPager holds both fragments,
 * tapping a tab label moves the pager, and each page change recolors the labels. The current tab
 * uses text_color_259a76 and the other black. The order of fragmentList fixes the tab indices: 0
 * is restaurants, 1 is dishes.
 */
package com.px.fxj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.activity.fargment.DishesCollectFragment;
import com.px.fxj.activity.fargment.RestaurantCollectFragment;
import com.px.fxj.base.PxBaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_colloction)
public class MyCollectionActivity extends PxBaseActivity{
    @ViewInject(R.id.tv_collect)
    private TextView tv_collect;            //商家收藏
    @ViewInject(R.id.tv_dishes)
    private TextView tv_dishes;              //菜品收藏
    @ViewInject(R.id.vp_collocion)
    private ViewPager vp_collocion;

    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private RestaurantCollectFragment restaurantCollectFragment;
    private DishesCollectFragment dishesCollectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        fragmentList = new ArrayList<>();
        restaurantCollectFragment = new RestaurantCollectFragment();
        dishesCollectFragment = new DishesCollectFragment();
        // This insertion order sets the page indices that onPageSelected and both click handlers
        // rely on.
        fragmentList.add(restaurantCollectFragment);
        fragmentList.add(dishesCollectFragment);

        // FragmentPagerAdapter calls getItem only for a page whose fragment is not already held by
        // the fragment manager, so each instance in the list is handed out as is.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };

        vp_collocion.setAdapter(fragmentPagerAdapter);
        vp_collocion.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the dishes tab, which holds because the
                // adapter has exactly two pages.
                if (position == 0) {
                    tv_collect.setTextColor(getResources().getColor(R.color.text_color_259a76));
                    tv_dishes.setTextColor(Color.BLACK);
                }else {
                    tv_collect.setTextColor(Color.BLACK);
                    tv_dishes.setTextColor(getResources().getColor(R.color.text_color_259a76));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 点击商家收藏
     * @param view
     */
    @OnClick(R.id.rl_collect)
    public void click_collect (View view) {
        // setCurrentItem fires onPageSelected when the page actually changes, and that listener
        // updates the label colors, so the click handlers never set colors themselves.
        vp_collocion.setCurrentItem(0);
    }

    /**
     * 点击菜品收藏
     * @param view
     */
    @OnClick(R.id.rl_dishes)
    public void click_dishes (View view) {
        vp_collocion.setCurrentItem(1);
    }


}
