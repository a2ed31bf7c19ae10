/*
 * Shows a swipeable guide of three full-screen images, with a row of dot indicators and a
 * highlighted dot that slides along with the swipe. initView builds the page views and dots, then
 * waits for layout to measure the spacing between dots. The pager's scroll callbacks use that
 * spacing to move the highlighted dot. The enter button appears only on the last page, and tapping
 * it stores a flag and opens the main screen.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.transforms.RotateDownTransformer;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxDeviceUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_lead)
public class LeadActivity extends PxBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Built once in initView and reused by LeadAdapter; the page count follows imagesID.
     */
    private List<ImageView> mImageViews;
    private int[] imagesID = {R.drawable.guidepage1, R.drawable.guidepage2, R.drawable.guidepage4};
    @ViewInject(R.id.point_ll_lead)
    private LinearLayout points_ll;
    @ViewInject(R.id.red_point_lead)
    private View red_point;
    /**
     * Distance in pixels between the left edges of neighbouring dots. It is zero until the first
     * layout pass, so earlier scrolls keep the highlighted dot at margin 0.
     */
    private int mPointWidth;
    @ViewInject(R.id.pager_lead)
    private ViewPager pager;
    @ViewInject(R.id.go_in_lead)
    private Button go_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        mImageViews = new ArrayList<>();
        ImageView image;
        for (int i = 0; i < imagesID.length; i++) {
            //图片
            image = new ImageView(this);
            image.setBackgroundResource(imagesID[i]);
            mImageViews.add(image);
        }

        pager.setAdapter(new LeadAdapter());
        //动画
        pager.setPageTransformer(true, new RotateDownTransformer());

        //----------------------------------------灰色点--------------------------------------------
        //在循环创建viewpager对应数量的点
        for (int i = 0; i < imagesID.length; i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.circle_point_teamwork);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PxDeviceUtil.dip2px(this, 10.0F), PxDeviceUtil.dip2px(this, 10.0F));
            point.setLayoutParams(params);
            if (i != 0) {
                // Every dot but the first gets a left margin in raw pixels, unlike the dp size.
                // The params object is already attached to the dot, so the change still applies.
                params.leftMargin = 10;
            }
            points_ll.addView(point);
        }
        //监听viewpager页面变化
        pager.setOnPageChangeListener(this);
        //计算两个点的距离:获得位置点0的坐标,和位置点1的左边,测量其距离
        ViewTreeObserver viewTreeObserver = points_ll.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //停止视图树监听layout完成
                points_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Reads child 1, so at least two dots are needed. For example, 30 px dots with a
                // 10 px margin give 40.
                mPointWidth = points_ll.getChildAt(1).getLeft() - points_ll.getChildAt(0).getLeft();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        System.out.println("偏移量:" + positionOffset + ";位置:" + position);
        // The page index times the spacing, plus the fraction scrolled: with mPointWidth 40,
        // position 1 and offset 0.5, the margin is 20 + 40 = 60.
        int leftMargin = (int) (mPointWidth * positionOffset) + position * mPointWidth;
        // Copies the dot's current size into new relative-layout params, so only the left margin
        // changes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(red_point.getLayoutParams());
        params.leftMargin = leftMargin;
        //重新设置布局参数
        red_point.setLayoutParams(params);
    }

    //滑动到指定位置
    @Override
    public void onPageSelected(int position) {
        System.out.println("选中:" + position);
        // With three images, the button shows only on page index 2.
        if (position == imagesID.length - 1) {
            go_in.setVisibility(View.VISIBLE);
        } else {
            go_in.setVisibility(View.GONE);
        }

    }

    //滑动状态发生改变
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(value = {R.id.go_in_lead})
    public void mClick(View view) {
        switch (view.getId()) {
            case R.id.go_in_lead:
                //保存状态
                PxCacheBase.putBoolean(this, "isFirstComing", true);
                startActivity(new Intent(this, MainActivity2.class));
                finish();
                break;
        }
    }

    /**
     * Serves the prebuilt image views. Each page's key object is the view itself, so
     * isViewFromObject is an identity check and destroyItem removes that same view.
     */
    class LeadAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mImageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
