package com.px.fxj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.adapter.RestaurantListAdapter;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.bean.BeanArea;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanRestaurantType;
import com.px.fxj.bean.BeanSpinner;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.GetCityAreaResponse;
import com.px.fxj.http.response.GetRestaurantTypesResponse;
import com.px.fxj.http.response.RestaurantListResponse;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.ListViewMenu;
import com.px.fxj.view.PxListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class RestaurantListActivity extends PxBaseFragment implements PxListView.PxListViewListener {

    @ViewInject(R.id.listView_restaurant)
    private PxListView listView_restaurant;
    private RestaurantListAdapter adapter;
    private ArrayList<BeanRestaurant> list = new ArrayList<>();
    private ArrayList<BeanArea> areas = new ArrayList<>();
    private ArrayList<BeanRestaurantType> restaurantTypes = new ArrayList<>();
    private String distance = "2000";
    private String sortType = "0";
    private String areaId = "";
    private String typeId = "";


    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.loading)
    private TextView loading;
    @ViewInject(R.id.no_data)
    private View no_data;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        areas.clear();
        areas.addAll(PxCacheData.getArea(getActivity()));
        // Areas are fetched from the server only when the cache holds none. The same rule applies
        // to restaurant types below.
        if (areas.size() <= 0)
            getArea(null);
        restaurantTypes.clear();
        restaurantTypes.addAll(PxCacheData.getRestaurantType(getActivity()));
        if(restaurantTypes.size()<=0)
            GetRestaurantTypes(null);
    }

    @Override
    public int initViewId() {
        return R.layout.activity_restaurant_list;
    }

    @Override
    public void initView() {
        // Cached restaurants are shown at once, so the screen is not empty while the location and
        // the first request are pending.
        list.addAll(PxCacheData.getRestaurantList(getActivity()));
        adapter = new RestaurantListAdapter(getActivity(), list);
        listView_restaurant.setAdapter(adapter);
        listView_restaurant.setPullLoadEnable(false);
        listView_restaurant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and positions past the data are not restaurant rows. Data item i sits
                // at position i + 1, which is why position - 1 is used below.
                if (position == 0 || position > list.size())
                    return;

                Intent intent = new Intent(getActivity(), RestaurantActivity.class);
                intent.putExtra("restaurantId", list.get(position - 1).getRestaurantId());
                startActivity(intent);
            }
        });
        listView_restaurant.setPxListViewListener(this);
        // A position known before this screen existed is used at once; otherwise locationFinish
        // starts the first load.
        if (((PxApplication) getActivity().getApplication()).getLocation().getLontitude() > 0)
            getRestaurantList(null);
    }

    /**
     * 获取列表
     */
    public void getList() {
        // No request is sent until a longitude above zero is known. The locationFinish event calls
        // onRefresh later, so the first load happens once a fix arrives.
        if (((PxApplication) getActivity().getApplication()).getLocation().getLontitude() <= 0)
            return;
        PxHttp<RestaurantListResponse> pxHttp = new PxHttp<>(getActivity(), RestaurantListResponse.class);
        pxHttp.putData("longitude", "" + ((PxApplication) getActivity().getApplication()).getLocation().getLontitude());
        pxHttp.putData("latitude", "" + ((PxApplication) getActivity().getApplication()).getLocation().getLatitude());
        pxHttp.putData("distance", distance);
        pxHttp.putData("areaId", areaId);
        pxHttp.putData("typeId", typeId);
        pxHttp.putData("sortType", sortType);
        // The page number comes from the list view. onRefresh calls reset() before this, so a
        // refresh always asks for the first page.
        pxHttp.putData("page", "" + listView_restaurant.getCurrentPage());
        pxHttp.putData("pageSize", "20");
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<RestaurantListResponse>() {
            @Override
            public void result(RestaurantListResponse result, boolean isCache) {
                // Both indicators are stopped before the code check, so a failed response does not
                // leave the list stuck refreshing or loading.
                listView_restaurant.stopRefresh();
                listView_restaurant.stopLoadMore();
                if (RestaurantListResponse.OK == result.getCode()) {
                    // Page 0 means a refresh, so earlier results are replaced; any later page is
                    // appended to them.
                    if (listView_restaurant.getCurrentPage() == 0)
                        list.clear();
                    // The page only advances when more pages remain. After the last page,
                    // pull-to-load is switched off until the next reset.
                    if (result.isLastPage())
                        listView_restaurant.setPullLoadEnable(false);
                    else
                        listView_restaurant.nextPage();
                    loading.setVisibility(View.GONE);
                    list.addAll(result.getRestaurants());
                    if (list.size() <= 0) {
                        listView_restaurant.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        listView_restaurant.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // The whole accumulated list is cached, and initView shows it on the next
                    // creation before any request returns.
                    PxCacheData.cacheRestaurantList(getActivity(),list);
                } else {
                    PxToastUtil.showMessage(getActivity(), result.getMessage());
                }
            }
        });
        pxHttp.startPost("hotel", "listHotel");
    }

    /**
     * This and getArea are both subscribed to locationFinish. One location fix therefore updates
     * the address, reloads the list and fetches areas again.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "locationFinish")
    public void getRestaurantList(Object o) {
        address.setText(((PxApplication) getActivity().getApplication()).getLocation().getAddress());
        onRefresh();
    }

    @Override
    public void onRefresh() {
        address.setText(((PxApplication) getActivity().getApplication()).getLocation().getAddress());
        // Must run before getList so the page number is back at the start when the request is
        // built.
        listView_restaurant.reset();
        getList();
    }

    @OnClick(R.id.sacnCode)
    public void MipcaActivityCapture(View v) {
        MobclickAgent.onEvent(getActivity(), "richScanCount");
        startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
    }

    /**
     * 跳转到搜索页面
     */
    @OnClick(R.id.search)
    public void searchActivity(View v) {
        MobclickAgent.onEvent(getActivity(), "restaurantSearchCount");
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override
    public void onLoadMore() {
        getList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    ListViewMenu menu;
    ListViewMenu menuSort;
    ListViewMenu menuType;

    @OnClick(R.id.ll_filter_distance)
    public void filterDistance(final View view) {
        MobclickAgent.onEvent(getActivity(), "areaCount");
        View menuView = view;
        ArrayList<BeanSpinner> spinners = new ArrayList<>();
        BeanSpinner bs = new BeanSpinner();
        ArrayList<BeanSpinner> bss = new ArrayList<>();
        BeanSpinner beanSpinner = new BeanSpinner();
        // An empty id means all areas, matching the empty default of areaId.
        beanSpinner.setId("");
        beanSpinner.setTitle("全部区域");
        spinners.add(beanSpinner);
        bss = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            beanSpinner = new BeanSpinner();
            beanSpinner.setTitle(areas.get(i).getAreaName());
            ArrayList<BeanSpinner> ss = new ArrayList<>();
            for (int j = 0; j < areas.get(i).getAreas().size(); j++) {
                BeanSpinner beanSpinner2 = new BeanSpinner();
                beanSpinner2.setId(areas.get(i).getAreas().get(j).getAreaId());
                beanSpinner2.setTitle(areas.get(i).getAreas().get(j).getAreaName());
                ss.add(beanSpinner2);
            }
            beanSpinner.setBss(ss);
            spinners.add(beanSpinner);
        }

        // The menu is built on the first open after the areas last arrived, from the data present.
        if (menu == null) {
            menu = new ListViewMenu(getActivity(), 2);
            menu.setData(spinners);
        }
        // The listener is set again on every open, so it writes its label into the view passed to
        // this call.
        menu.setChildItemClickListener(new ListViewMenu.ChildItemClickListener() {
            @Override
            public void childItemClick(View view, int position, long id, BeanSpinner beanSpinner) {
                ((TextView) ((LinearLayout) menuView).getChildAt(0)).setText(beanSpinner.getTitle());
                // A title containing 米 sets the distance filter. Any other choice sets the area
                // and sends distance "0" in place of a radius.
                if (beanSpinner.getTitle().contains("米")) {
                    distance = beanSpinner.getId();
                } else {
                    areaId = beanSpinner.getId();
                    distance = "0";
                }
                onRefresh();
            }
        });
        menu.show(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
    }

    @OnClick(R.id.ll_filter_sort)
    public void filterSort(final View view) {
        MobclickAgent.onEvent(getActivity(), "sortCount");
        View menuView = view;
        String[] data = {"离我最近", "评价最好", "人气最高", "环境最佳", "服务最佳", "价格最低"};
        ArrayList<BeanSpinner> spinnerses = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            BeanSpinner spinners = new BeanSpinner();
            // The sort id is the index in data. Reordering the labels changes the sortType sent,
            // and the default "0" matches the first label.
            spinners.setId("" + i);
            spinners.setTitle(data[i]);
            spinnerses.add(spinners);
        }
        if (menuSort == null) {
            menuSort = new ListViewMenu(getActivity(), 1);
            menuSort.setData(spinnerses);
        }
        menuSort.setChildItemClickListener(new ListViewMenu.ChildItemClickListener() {
            @Override
            public void childItemClick(View view, int position, long id, BeanSpinner beanSpinner) {
                ((TextView) ((LinearLayout) menuView).getChildAt(0)).setText(beanSpinner.getTitle());
                sortType = beanSpinner.getId();
                onRefresh();
            }
        });
        menuSort.show(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
    }

    @OnClick(R.id.ll_filter_type)
    public void filterType(final View view) {
        MobclickAgent.onEvent(getActivity(), "cuisineCount");
        View menuView = view;
        ArrayList<BeanSpinner> beanSpinnerses = new ArrayList<>();
        BeanSpinner beanSpinners = new BeanSpinner();
        // An empty id means all cuisines, matching the empty default of typeId.
        beanSpinners.setId("");
        beanSpinners.setTitle("全部菜系");
        beanSpinnerses.add(beanSpinners);
        for (int i = 0; i < restaurantTypes.size(); i++) {
            BeanSpinner beanSpinners1 = new BeanSpinner();
            beanSpinners1.setId(restaurantTypes.get(i).getTypeId());
            beanSpinners1.setTitle(restaurantTypes.get(i).getTypeName());
            beanSpinnerses.add(beanSpinners1);
        }

        if (menuType == null) {
            menuType = new ListViewMenu(getActivity(), 1);
            menuType.setData(beanSpinnerses);
        }
        menuType.setChildItemClickListener(new ListViewMenu.ChildItemClickListener() {
            @Override
            public void childItemClick(View view, int position, long id, BeanSpinner beanSpinner) {
                ((TextView) ((LinearLayout) menuView).getChildAt(0)).setText(beanSpinner.getTitle());
                typeId = beanSpinner.getId();
                onRefresh();
            }
        });
        menuType.show(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "locationFinish")
    public void getArea(Object o) {
        PxHttp<GetCityAreaResponse> pxHttp = new PxHttp<>(getActivity(), GetCityAreaResponse.class);
        // Unlike getList, this sends the current coordinates even when no location has been found
        // yet.
        pxHttp.putData("longitude", "" + ((PxApplication) getActivity().getApplication()).getLocation().getLontitude());
        pxHttp.putData("latitude", "" + ((PxApplication) getActivity().getApplication()).getLocation().getLatitude());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetCityAreaResponse>() {
            @Override
            public void result(GetCityAreaResponse result, boolean isCache) {
                if (result.getCode() == GetCityAreaResponse.OK) {
                    areas.clear();
                    areas.addAll(result.getAreas());
                    // The fetched areas replace the list and the cache, and the area menu is
                    // dropped so that its next open builds it from them.
                    menu = null;
                    PxCacheData.cacheArea(getActivity(), areas);
                } else {
                    PxToastUtil.showMessage(getActivity(), result.getMessage());
                }
            }
        });
        pxHttp.startPost("hotel", "listArea");
    }

    public void GetRestaurantTypes(Object o) {
        PxHttp<GetRestaurantTypesResponse> pxHttp = new PxHttp<>(getActivity(), GetRestaurantTypesResponse.class);
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetRestaurantTypesResponse>() {
            @Override
            public void result(GetRestaurantTypesResponse result, boolean isCache) {
                if (result.getCode() == GetRestaurantTypesResponse.OK) {
                    restaurantTypes.clear();
                    restaurantTypes.addAll(result.getRestaurantTypes());
                    menuType = null;
                    adapter.notifyDataSetChanged();
                    PxCacheData.cacheRestaurantType(getActivity(), restaurantTypes);
                } else {
                    PxToastUtil.showMessage(getActivity(), result.getMessage());
                }
            }
        });
        pxHttp.startPost("hotel", "listCaixi");
    }

    @OnClick(R.id.order)
    public void orderAction(View v) {
    }

    @OnClick(R.id.me)
    public void me(View view){
        ///////友盟
        MobclickAgent.onEvent(getActivity(), "personalCenterCount");
        startActivity(new Intent(getActivity(), MeFragment.class));
    }

    @OnClick(R.id.reLocation)
    public void reLocation(View view){
        ((PxApplication)getActivity().getApplication()).initLocation();
        // The address is overwritten when locationFinish fires and onRefresh sets it from the new
        // location.
        address.setText("正在定位...");
    }
}
