/*
 * Shows the table number, how many diners are at the table and a grid of their users, with buttons
 * to change table or go on to the menu. The user list is built first from the user orders nested
 * in the shared status response. It is then replaced in place from ShopCart each time a
 * "refreshMenu" event is delivered on the main thread. Views and click handlers are bound through
 * xUtils annotations.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.adapter.TeamWorkAdpter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.bean.BeanUserOrders;
import com.px.fxj.http.response.PxTableStatusResponse;
import com.px.fxj.utils.PxCacheBase;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@ContentView(R.layout.activity_remind)
public class RemindActivity extends PxBaseActivity{

    @ViewInject(R.id.tb_num)
    private TextView mNum;
    @ViewInject(R.id.tb_person_num)
    private TextView mPersonNum;
    @ViewInject(R.id.gridView_remind)
    private GridView girdView;
    private PxTableStatusResponse pxTableStatusResponse;
    /**
     * The adapter keeps this same list, so refreshes must change its contents rather than replace
     * it.
     */
    private List<BeanUser> users = new ArrayList<>();
    private TeamWorkAdpter teamWorkAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pxTableStatusResponse = PxTableStatusResponse.getStatusResponse();
        // Each link of the status chain is checked, and users stays empty if any of them is
        // missing.
        if(pxTableStatusResponse!=null&&pxTableStatusResponse.getJoin()!=null &&pxTableStatusResponse.getJoin().getState()!=null&&pxTableStatusResponse.getJoin().getState().getRet()!=null&&pxTableStatusResponse.getJoin().getState().getRet().getValue()!=null&&pxTableStatusResponse.getJoin().getState().getRet().getValue().getUserOrders()!=null) {
            // Replaces the empty default list; this happens before initView creates the adapter,
            // so the adapter receives the new list.
            users = BeanUserOrders.getBeanUserByBeanUserOrders(pxTableStatusResponse.getJoin().getState().getRet().getValue().getUserOrders());
        }
        mNum.setText(PxCacheBase.getString(this,"tableNumber"));
        // The count never shows below one. An empty list displays 1, and three users display 3.
        mPersonNum.setText(getString(R.string.tb_person_num,users==null||users.isEmpty()?1:users.size()));
        initView();
    }

    @Override
    public void initView() {
        teamWorkAdpter=new TeamWorkAdpter(this,users);
        girdView.setAdapter(teamWorkAdpter);
    }

    @Subscriber(mode = ThreadMode.MAIN,tag="refreshMenu")
    public void refrash(Object event) {
        // Cleared and refilled in place so that notifyDataSetChanged applies to the list the
        // adapter holds.
        users.clear();
        users.addAll(ShopCart.getUsers());
        teamWorkAdpter.notifyDataSetChanged();
        mPersonNum.setText(getString(R.string.tb_person_num, users == null || users.isEmpty() ? 1 : users.size()));
    }

    /**
     * Each button opens its screen and finishes this one: changeTable opens GuideActivity, and
     * orderTogeter opens the menu.
     */
    @OnClick({R.id.changeTable,R.id.orderTogeter})
    public void mClick(View v){
        switch (v.getId()){
            case R.id.changeTable:
                startActivity(new Intent(this, GuideActivity.class));
                finish();
                break;
            case R.id.orderTogeter:
                Intent intent=new Intent(this, RestaurantMenuActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
