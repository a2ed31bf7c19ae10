/*
 * Shows a paged list of dishes fetched from the food/getUserFavoriteFood endpoint, ten per page,
 * and opens a detail dialog for a tapped row. initView, run from onActivityCreated, wires the list
 * view and adapter to the shared beanDishes list and starts the first load through onRefresh.
 * Pull-to-refresh and load-more both go through getList, which reads the page number from the list
 * view itself. A tap fetches that dish's details and shows them in DishesDetailsDialog with the
 * add and reduce buttons hidden.
 */
package com.px.fxj.activity.fargment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.px.fxj.R;
import com.px.fxj.activity.DishesDetailsDialog;
import com.px.fxj.adapter.DishesCollectAadpter;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.DishesDetailsResponse;
import com.px.fxj.http.response.GetDichesListResponse;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.LoadingDialog;
import com.px.fxj.view.PxListView;

import java.util.ArrayList;
import java.util.List;

public class DishesCollectFragment extends PxBaseFragment implements
        AdapterView.OnItemClickListener, PxListView.PxListViewListener {
    @ViewInject(R.id.lv_collet)
    private PxListView mPxListView;
    private DishesCollectAadpter mDishesCollectAadpter;
    /**
     * Shared with the adapter built in initView; getList changes this same list in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    private List<BeanDishes> beanDishes = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Override
    public int initViewId() {
        return R.layout.fragment_dishes_collect;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void getList() {
        PxHttp<GetDichesListResponse> pxHttp = new PxHttp<GetDichesListResponse>(
                getActivity(), GetDichesListResponse.class);
        // The page comes from the list view's own counter. It is 0 after reset and is advanced by
        // the response handler below, not by onLoadMore.
        pxHttp.putData("page", mPxListView.getCurrentPage() + "");
        pxHttp.putData("pageSize", "10");
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetDichesListResponse>() {
            @Override
            public void result(GetDichesListResponse result, boolean isCache) {
                // Both the load-more and refresh indicators are stopped first, whatever the
                // outcome.
                mPxListView.stopLoadMore();
                mPxListView.stopRefresh();
                if (result.getCode() == GetDichesListResponse.OK) {
                    // Page 0 means a fresh load, so the old rows are dropped before the new ones
                    // are appended.
                    if (mPxListView.getCurrentPage() == 0) {
                        beanDishes.clear();
                    }
                    if (result.isLastPage()) {
                        mPxListView.setPullLoadEnable(false);
                    } else {
                        mPxListView.setPullRefreshEnable(true);
                        // The counter advances only when more pages exist. For example, a page 0
                        // that is not the last moves the counter to 1, so the next onLoadMore asks
                        // for page 1.
                        mPxListView.nextPage();
                    }
                    beanDishes.addAll(result.getDishes());
                    if (mDishesCollectAadpter != null)
                        mDishesCollectAadpter.notifyDataSetChanged();
                } else {
                    PxToastUtil.showMessage(getActivity(), result.getMessage());
                }
            }
        });

        pxHttp.startPost("food", "getUserFavoriteFood");
    }

    @Override
    public void initView() {
        mPxListView.setOnItemClickListener(this);
        mDishesCollectAadpter = new DishesCollectAadpter(getActivity(), beanDishes);
        mPxListView.setAdapter(mDishesCollectAadpter);
        mPxListView.setPxListViewListener(this);
        mPxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a dish, and row n maps to beanDishes index n-1, so position 3 opens
                // beanDishes.get(2). Positions past the end of the list are ignored.
                if (position != 0 && position <= beanDishes.size()) {
                    BeanDishes bean = beanDishes.get(position - 1);
                    getDishDetail(bean, bean.getRestaurantId());
                }
            }
        });
        // Loads page 0 as soon as the list is wired.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onRefresh() {
        // Resets the page counter so getList asks for page 0, which makes the handler clear the
        // old rows.
        mPxListView.reset();
        getList();
    }

    @Override
    public void onLoadMore() {
        getList();
    }

    /**
     * Asks hotel/dishesDetail for one dish by its dishesId. The id argument is the restaurant id
     * from the tapped row, and it is copied onto the returned dish's restaurant before the dialog
     * is built.
     */
    public void getDishDetail(BeanDishes beanDishes, final String id) {
        PxHttp<DishesDetailsResponse> pxHttp = new PxHttp<DishesDetailsResponse>(
                getActivity(), DishesDetailsResponse.class);
        pxHttp.put("dishesId", beanDishes.getDishesId());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<DishesDetailsResponse>() {

            @Override
            public void result(DishesDetailsResponse result, boolean isCache) {
                // A null or failed result (PxHttp answers a network failure with its failure
                // code) only shows a toast.
                if (result != null && result.getCode() == DishesDetailsResponse.OK) {
                    BeanDishes dish = result.getDishes();
                    dish.getRestaurant().setRestaurantId(id);
                    // The dialog width is the screen width minus 50.
                    DishesDetailsDialog dialog = new DishesDetailsDialog(getActivity(), false, dish, PxDeviceUtil.getScreenWidth(getActivity()) - 50);
                    dialog.showButton();
                    dialog.GoneAddReduButton();
                    dialog.show();
                } else {
                    PxToastUtil.showMessage(getActivity(), "亲,网络不给力哦!");
                }
            }
        });
        pxHttp.startPost("hotel", "dishesDetail");
    }

}
