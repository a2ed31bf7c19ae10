/*
 * Shows the user's order history as a paged pull-to-refresh list, ten orders per page from the
 * "order/getHistoryOrders" call, with type 0 orders kept above type 1 orders. initView wires the
 * header, empty view, row taps and the list's refresh and load-more callbacks, then makes the
 * first request. Every path ends in requestOrderList: refresh, load-more, an empty-view tap or the
 * "refreshOrderList" event. requestOrderList reads the list's current page when it builds the
 * request and again when the response arrives. Page 0 replaces the adapter rows with a grouped
 * copy, while later pages merge new orders into the adapter's own list in place.
 */
package com.px.fxj.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.px.fxj.R;
import com.px.fxj.adapter.OrderListAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.OrderListResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.EmptyView;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.PxListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@ContentView(R.layout.fragment_order_list)
public class MyOrderActivity2 extends PxBaseActivity {
    private PxListView pxListView;
    private OrderListAdapter orderListAdapter;

    @ViewInject(R.id.head_container)
    private HeadFrameLayout headFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView declares NameNotFoundException; here it is only printed, so the activity stays
        // open with whatever views were set up before the throw.
        try {
            initView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for the "refreshOrderList" event. Like a pull-to-refresh it goes
     * back to the first page, so the list is reloaded, not appended to.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "refreshOrderList")
    public void notifyRefreshOrderList(Object o) {
        // 重新请求订单列表
        pxListView.reset();
        requestOrderList();
    }

    @Override
    public void initView() throws PackageManager.NameNotFoundException {
        headFrameLayout.setTitleRes(R.string.my_order);

        headFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        pxListView = (PxListView) findViewById(R.id.my_order_list);
        // Load-more starts disabled and is switched on only by a successful response whose
        // isLastPage is false.
        pxListView.setPullLoadEnable(false);
        EmptyView emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setImageViewRes(R.drawable.nohistory);
        emptyView.setText(getString(R.string.empty_view_msg));
        // A tap on the empty view retries the request for whatever page the list is on.
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrderList();
            }
        });
        pxListView.setEmptyView(emptyView);
        orderListAdapter = new OrderListAdapter(MyOrderActivity2.this, new ArrayList<BeanOrder>());
        pxListView.setAdapter(orderListAdapter);
        pxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one from adapter items: position 0 is ignored, and position 3
                // opens adapter item 2.
                if (position > 0) {
                    // The intents below carry no extras; the chosen order and the "link" flag are
                    // written to the cache before the detail screen starts.
                    PxCacheBase.putBoolean(getApplicationContext(), "link", false);
                    BeanOrder beanOrder = (BeanOrder) orderListAdapter.getItem(position - 1);
                    int mOrderType = beanOrder.getOrderResultType();
                    PxCacheData.cacheBeanOrder(MyOrderActivity2.this.getApplicationContext(), beanOrder);
                    // A type other than 0 or 1 opens nothing, though the cache has already been
                    // written.
                    if (mOrderType == 0) {
                        // 没订单
                        Intent intent = new Intent(MyOrderActivity2.this, OrderDetailNoOrderActivity.class);
                        startActivity(intent);
                    } else if (mOrderType == 1) {
                        // 有订单
                        OrderDetailOrderActivity.isHistory = true;
                        Intent intent = new Intent(MyOrderActivity2.this, OrderDetailOrderActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        pxListView.setPxListViewListener(new PxListView.PxListViewListener() {
            @Override
            public void onRefresh() {
                pxListView.reset();
                requestOrderList();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request because requestOrderList sends
                // getCurrentPage as the "page" parameter.
                pxListView.nextPage();
                requestOrderList();
            }
        });
        requestOrderList();
    }

    public void requestOrderList() {
        // A new PxHttp is made on each call and nothing cancels an earlier one, so each response
        // is applied using the page number current when it arrives.
        PxHttp<OrderListResponse> pxHttp = new PxHttp<>(this, OrderListResponse.class);
        pxHttp.setHost(Constants.getMobileURL());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<OrderListResponse>() {
            @Override
            public void result(OrderListResponse response, boolean isCache) {
                Log.i(TAG, String.valueOf(response));
                // Both spinners stop before the check, so a failed or null response still ends
                // the refresh or load-more, and changes no rows.
                pxListView.stopLoadMore();
                pxListView.stopRefresh();
                if (response != null && response.getCode() == PxHttpResponse.OK) {
                    if (pxListView.getCurrentPage() == 0) {
                        orderListAdapter.clear();
                        // group reorders the response's own list and returns that same list, which
                        // is then added to the emptied adapter.
                        List<BeanOrder> beanOrders = group(response);
                        orderListAdapter.addAll(beanOrders);
                    } else {
                        // 需要对获取到的集合进行分组操作
                        // 先获取服务端传过来的集合，将其分成两组，一组为进行中的订单，一组为历史(完成)订单
                        ArrayList<BeanOrder> noFinish = new ArrayList<>();
                        ArrayList<BeanOrder> finish = new ArrayList<>();
                        List<BeanOrder> beanOrders = response.getOrders();
                        if (!beanOrders.isEmpty()) {
                            for (BeanOrder beanOrder1 : beanOrders) {
                                int status = beanOrder1.getOrderResultType();
                                if (status == 0) {
                                    noFinish.add(beanOrder1);
                                } else if (status == 1) {
                                    finish.add(beanOrder1);
                                }
                            }
                        }
                        // 最终要展示到列表中的集合
                        List<BeanOrder> beanOrderList = orderListAdapter.getLists();
                        // 用来判断最后是否已经在原来的基础上更改了list
                        boolean notify = false;
                        if (!noFinish.isEmpty()) {
                            // 查找类型0的位置，找到就插入到其后面，否则插入到最前面
                            BeanOrder beanOrder1 = new BeanOrder();
                            beanOrder1.setOrderResultType(0);
                            // The last type 0 order already in the adapter's list; -1 puts the
                            // type 0 orders at the very top.
                            int index = beanOrderList.lastIndexOf(beanOrder1);
                            // Example: the adapter holds [A0, B0, C1] and the page brings D0 and
                            // E1. The index is 1, so D0 goes in at 2, giving [A0, B0, D0, C1]. E1
                            // is then appended, giving [A0, B0, D0, C1, E1].
                            if (index != -1) {
                                // 有类型0，直接插入到之后
                                beanOrderList.addAll(index + 1, noFinish);
                            } else {
                                // 没有类型0，进行中的订单放在前面
                                beanOrderList.addAll(0, noFinish);
                            }
                            notify = true;
                        }
                        // 最后在加上历史订单
                        if (!finish.isEmpty()) {
                            beanOrderList.addAll(finish);
                            notify = true;
                        }
                        if (notify) {
                            orderListAdapter.notifyDataSetChanged();
                        }
                    }
                    // isLastPage alone decides whether load-more stays available, since pageSize
                    // is fixed at 10.
                    if (response.isLastPage()) {
                        pxListView.setPullLoadEnable(false);
                    } else {
                        pxListView.setPullLoadEnable(true);
                    }
                } else if (pxListView.getCurrentPage() > 0) {
                    // onLoadMore advanced the page before asking; the next load-more asks again.
                    pxListView.previousPage();
                }
            }

            // Orders whose type is neither 0 nor 1 are dropped, and each group keeps its original
            // order. Example: [a1, b0, c1, d0] becomes [b0, d0, a1, c1].
            private List<BeanOrder> group(OrderListResponse response) {
                List<BeanOrder> beanOrders = response.getOrders();
                // 需要重新对集合进行排序
                ArrayList<BeanOrder> noFinish = new ArrayList<>();
                ArrayList<BeanOrder> finish = new ArrayList<>();
                // 对集合中都有没有完成的订单，分别将其重新排列
                if (!beanOrders.isEmpty()) {
                    for (BeanOrder beanOrder1 : beanOrders) {
                        int status = beanOrder1.getOrderResultType();
                        if (status == 0) {
                            noFinish.add(beanOrder1);
                        } else if (status == 1) {
                            finish.add(beanOrder1);
                        }
                    }
                }
                // The response's list is cleared and refilled, so the same list instance is
                // returned with the new order.
                beanOrders.clear();
                if (!noFinish.isEmpty()) {
                    beanOrders.addAll(noFinish);
                }
                if (!finish.isEmpty()) {
                    beanOrders.addAll(finish);
                }
                return beanOrders;
            }
        });
        pxHttp.put("userId", PxCacheData.getUser(this).getUserId());
        pxHttp.put("page", pxListView.getCurrentPage() + "");
        pxHttp.put("pageSize", "10");
        pxHttp.put("orderType", "2");
        pxHttp.startPost("order", "getHistoryOrders");
    }
}
