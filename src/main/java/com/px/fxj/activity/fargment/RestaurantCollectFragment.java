/*
 * Loads the user's favourite restaurants into a paged pull-to-refresh list and opens a
 * restaurant's screen when a row is tapped. onRefresh resets the list's page counter and fetches,
 * and onLoadMore fetches the next page. Each response clears the shared restaurants list on page
 * 0, appends the rows, and either advances the page or turns off loading more.
 */
package com.px.fxj.activity.fargment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.adapter.CollectAadpter;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.RestaurantListResponse;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.PxListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的餐厅: the user's favourite restaurants, 10 per request (hotel/getUserFavoriteHotel); a row
 * opens the restaurant, a dish thumbnail its dish card (CollectAadpter).
 */
public class RestaurantCollectFragment extends PxBaseFragment implements PxListView.PxListViewListener {

	private PxListView mPxListView;
	private CollectAadpter mCollectAadpter;
	/**
	 * The adapter is given this same list object, so it is only changed in place (clear, addAll);
	 * replacing it would leave the adapter showing stale rows.
	 */
	private List<BeanRestaurant> restaurants = new ArrayList<BeanRestaurant>();

	@Override
	public int initViewId() {
		return R.layout.fragment_restaurant_collect;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		mPxListView = (PxListView) findViewById(R.id.lv_collect_restaurant);
		mCollectAadpter = new CollectAadpter(getActivity(), restaurants);
		mPxListView.setAdapter(mCollectAadpter);
		mPxListView.setPxListViewListener(this);
		mPxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's pull-to-refresh header.
				if (position != 0 && position <= restaurants.size()) {
					Intent intent = new Intent(getActivity(), RestaurantActivity.class);
					// The header takes position 0, so position 1 maps to restaurants.get(0); the
					// guard above keeps the index in range.
					intent.putExtra("restaurantId", restaurants.get(position - 1).getRestaurantId());
					startActivity(intent);
				}
			}
		});
		onRefresh();
	}

	private void getList() {
		PxHttp<RestaurantListResponse> pxHttp = new PxHttp<RestaurantListResponse>(getActivity(),
				RestaurantListResponse.class);
		pxHttp.putData("longitude", "" + ((PxApplication) getActivity().getApplication()).getLocation().getLontitude());
		pxHttp.putData("latitude", "" + ((PxApplication) getActivity().getApplication()).getLocation().getLatitude());
		// The page comes from the list view's counter, which onRefresh resets and a response that
		// is not the last page advances.
		pxHttp.putData("page", mPxListView.getCurrentPage() + "");
		pxHttp.putData("pageSize", "10");
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<RestaurantListResponse>() {
			@Override
			public void result(RestaurantListResponse result, boolean isCache) {
				// A response can arrive after onDestroyView nulled mPxListView or the fragment was
				// detached; both would fail below, so it is dropped.
				if (mPxListView == null || getActivity() == null) {
					return;
				}
				mPxListView.stopLoadMore();
				mPxListView.stopRefresh();
				if (result != null && result.getCode() == PxHttpResponse.OK) {
					// Page 0 replaces the list, later pages are appended.
					if (mPxListView.getCurrentPage() == 0) {
						restaurants.clear();
					}
					if (result.isLastPage()) {
						mPxListView.setPullLoadEnable(false);
					} else {
						mPxListView.setPullLoadEnable(true);
						// The counter moves on before the rows are added, so the next onLoadMore
						// asks for the following page.
						mPxListView.nextPage();
					}
					restaurants.addAll(result.getRestaurants());
					mCollectAadpter.notifyDataSetChanged();
				} else if (result != null) {
					PxToastUtil.showMessage(getActivity(), result.getMessage());
				}
			}
		});
		pxHttp.startPost("hotel", "getUserFavoriteHotel");
	}

	@Override
	public void onRefresh() {
		// Resetting first makes the request ask for page 0, so the response replaces the old rows
		// instead of appending.
		mPxListView.reset();
		getList();
	}

	@Override
	public void onLoadMore() {
		getList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mPxListView = null;
	}
}
