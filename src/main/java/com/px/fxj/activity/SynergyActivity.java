/*
 * Hosts face-to-face, QR code and share fragments in an XViewPager whose pages are switched only
 * through a radio group. initView wires the header's back button and a title read from the cache,
 * fixes the page order 0, 1, 2 that synergyAction uses, and sets the adapter. The back key also
 * stops the WebSocketService. The self_tv button restores two cached values, opens
 * RestaurantMenuActivity and closes this screen.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.px.fxj.R;
import com.px.fxj.activity.fargment.Face2FaceFragment;
import com.px.fxj.activity.fargment.QBarFragment;
import com.px.fxj.activity.fargment.ShareFragment;
import com.px.fxj.adapter.ViewPagerAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.XViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 面对面、二维码、分享三个选项卡的页面
 */
@ContentView(R.layout.activity_synergy)
public class SynergyActivity extends PxBaseActivity {

    @ViewInject(R.id.fragment_container)
    private XViewPager mXViewPager;
    private ViewPagerAdapter mViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView declares NameNotFoundException; it is caught here and only printed, so the
        // activity stays open with whatever setup finished before the throw.
        try {
            initView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnRadioGroupCheckedChange(R.id.radioGroup)
    public void synergyAction(RadioGroup rg, int id) {
        // Radio button ids map to pages 0 to 2 in the order the fragments are added in initView;
        // any other id leaves the page unchanged.
        switch (id) {
            case R.id.face2face_rb:
                mXViewPager.setCurrentItem(0);
                break;
            case R.id.qbar_rb:
                mXViewPager.setCurrentItem(1);
                break;
            case R.id.share_rb:
                mXViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key stops the service; the event still goes on to super, so back is
            // handled as usual.
            WebSocketService.stopWebSocketService(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.self_tv})
    public void onClick(View view) {
        if (null == view)
            return;
        switch (view.getId()) {
            case R.id.self_tv:
                // Copies the cached oldRegist and oldAddress strings back over regist and address
                // before leaving.
                PxCacheBase.putNoThreadString(this, "regist", PxCacheBase.getString(this, "oldRegist"));
                PxCacheBase.putNoThreadString(this, "address", PxCacheBase.getString(this, "oldAddress"));

                Intent intent = new Intent(SynergyActivity.this, RestaurantMenuActivity.class);
                startActivity(intent);
                // back runs after startActivity, so this screen closes while the menu screen
                // opens.
                back(view);
                break;
        }
    }

    @Override
    public void initView() throws PackageManager.NameNotFoundException {
        HeadFrameLayout headFrameLayout = (HeadFrameLayout) findViewById(R.id.head_container);
        headFrameLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // The title is the cached restaurantName string.
        headFrameLayout.setTitleCharSequence(PxCacheBase.getString(getApplicationContext(), "restaurantName"));

        //防止滑动ViewPager以切换界面
        mXViewPager.setEnabled(false);

        // With three pages, a limit of 3 keeps every fragment alive when switching tabs.
        mXViewPager.setOffscreenPageLimit(3);

        List<Fragment> fragments = new ArrayList<Fragment>();
        Face2FaceFragment face2FaceFragment = new Face2FaceFragment();
        QBarFragment qBarFragment = new QBarFragment();
        ShareFragment shareFragment = new ShareFragment();

        fragments.add(face2FaceFragment);
        fragments.add(qBarFragment);
        fragments.add(shareFragment);

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        mXViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_synergy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; all other items go to super.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
