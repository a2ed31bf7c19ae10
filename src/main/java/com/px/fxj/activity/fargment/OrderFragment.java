/*
 * Shows one user's order history, ten orders per request, for the order type given through
 * newInstance. initView builds the list and an empty view that retries on tap. Its list listener
 * resets to page 0 on refresh and advances the page before requesting on load-more, and the
 * "refreshOrderList" event also reloads from page 0. requestOrderList posts order/getHistoryOrders
 * to the mobile host and merges the rows into the adapter. Tapping a row caches that order and
 * opens the detail screen that matches the type.
 */
package com.px.fxj.activity.fargment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.px.fxj.R;
import com.px.fxj.activity.OrderDetailNoOrderActivity;
import com.px.fxj.activity.OrderDetailOrderActivity;
import com.px.fxj.adapter.OrderListAdapter;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.OrderListResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.view.EmptyView;
import com.px.fxj.view.PxListView;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * <p>
 * 订单列表Fragment
 */
public class OrderFragment extends PxBaseFragment {

	private PxListView mList;
	/**
	 * Order type from the fragment arguments, 0 when absent. It selects the detail screen on tap
	 * and is sent to the server as orderType.
	 */
	private int mOrderType;
	private OrderListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
			mOrderType = bundle.getInt("type", 0);
	}

	/**
	 * Reloads the list from its first page, as a pull-to-refresh does; the event payload is ignored.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "refreshOrderList")
	public void notifyRefreshOrderList(Object o) {
		mList.reset();
		requestOrderList();
	}

	/**
	 * Type 0 opens OrderDetailNoOrderActivity on tap and type 1 opens OrderDetailOrderActivity.
	 * Any other value still loads orders, but a tap opens nothing.
	 */
	public static OrderFragment newInstance(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		OrderFragment orderFragment = new OrderFragment();
		orderFragment.setArguments(bundle);
		return orderFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		mList = (PxListView) view.findViewById(R.id.my_order_list);
		EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty_view);
		emptyView.setImageViewRes(R.drawable.fail);
		emptyView.setText(getString(R.string.empty_view_msg));
		emptyView.setClickable(true);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the current page when the empty view is tapped.
				requestOrderList();
			}
		});
		mList.setEmptyView(emptyView);
		// Load-more stays off until a response shows there is a page after the current one.
		mList.setPullLoadEnable(false);
		mAdapter = new OrderListAdapter(getActivity(), new ArrayList<BeanOrder>());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is not an order; row n is adapter item n-1.
				if (position > 0) {
					BeanOrder beanOrder = (BeanOrder) mAdapter.getItem(position - 1);
                    // Clears the "link" flag and caches the tapped order before either detail
                    // screen opens.
                    PxCacheBase.putBoolean(getActivity(), "link", false);
                    PxCacheData.cacheBeanOrder(getActivity(), beanOrder);
					if (mOrderType == 0) {
						// 跳转到非餐前点餐订单详情页
						Intent intent = new Intent(getActivity(),
								OrderDetailNoOrderActivity.class);
						intent.putExtra("orderId", beanOrder.getOrderId());
						intent.putExtra("tableId", beanOrder.getTableId());
						intent.putExtra("type", beanOrder.getTableType());
						intent.putExtra("isOwner", beanOrder.isOwner());
                        intent.putExtra("hotelId", beanOrder.getRestaurant().getRestaurantId());
						startActivity(intent);
					} else if (mOrderType == 1) {
						// 跳转到餐前点餐订单详情页
						Intent intent = new Intent(getActivity(), OrderDetailOrderActivity.class);
						intent.putExtra("orderId", beanOrder.getOrderId());
						intent.putExtra("tableId", beanOrder.getTableId());
						startActivity(intent);
					}
				}
			}
		});
		mList.setPxListViewListener(new PxListView.PxListViewListener() {
			@Override
			public void onRefresh() {
				mList.reset();
				requestOrderList();
			}

			@Override
			public void onLoadMore() {
				// Advances first so the request reads the new page number. For example, from page
				// 0 this asks for page 1, and the failure branch in requestOrderList steps it back
				// to 0.
				mList.nextPage();
				requestOrderList();
			}
		});
		requestOrderList();
	}

	@Override
	public int initViewId() {
		return R.layout.fragment_order_list;
	}

	/**
	 * 获取订单列表
	 */
	public void requestOrderList() {
		PxHttp<OrderListResponse> pxHttp = new PxHttp<>(getActivity(), OrderListResponse.class);
		pxHttp.setHost(Constants.getMobileURL());
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<OrderListResponse>() {
			@Override
			public void result(OrderListResponse response, boolean isCache) {
				Log.i(TAG, String.valueOf(response));
				mList.stopLoadMore();
				mList.stopRefresh();
				// A failed or null response changes no rows; the indicators are already stopped.
				if (response != null && response.getCode() == PxHttpResponse.OK) {
					// Only page 0 replaces the rows; later pages append.
					if (mList.getCurrentPage() == 0)
						mAdapter.clear();
					if (response.isLastPage())
						mList.setPullLoadEnable(false);
					else
						mList.setPullLoadEnable(true);
					mAdapter.addAll(response.getOrders());
				} else if (mList.getCurrentPage() > 0) {
					// onLoadMore advanced the page before asking; the next load-more asks again.
					mList.previousPage();
				}
			}
		});
		pxHttp.put("userId", PxCacheData.getUser(getActivity()).getUserId());
		// The page is read when the request is built, so reset or nextPage must run before this
		// call.
		pxHttp.put("page", mList.getCurrentPage() + "");
		pxHttp.put("pageSize", "10");// 每页加载十个
		pxHttp.put("orderType", mOrderType + "");
		pxHttp.startPost("order", "getHistoryOrders");
	}
}
