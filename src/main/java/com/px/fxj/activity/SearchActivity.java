/*
 * Runs a search screen where a three-page ViewPager of history, hot-search and hot-business-area
 * lists sits above a result list that replaces it once a search returns. onCreate builds the pages
 * and listeners in initView, then fetches the hot keyword lists, whose callback refreshes the
 * second and third pages. A search starts from the keyboard's search action or from toSearch
 * called with a key. toSearch records the key in the per-user history through setMemory, posts it
 * with the device location, and either hands the result lists to showResult or, for load-more,
 * appends to them. One loading dialog is shared by both kinds of request, and each response
 * callback dismisses it.
 */
package com.px.fxj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.activity.fargment.SearchFragment;
import com.px.fxj.activity.fargment.SearchHistoryFragment;
import com.px.fxj.adapter.SearchResultAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.GetSearchKeywordResponse;
import com.px.fxj.http.response.OverallSearchResponse;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.EmptyView;
import com.px.fxj.view.LoadingDialog;
import com.px.fxj.view.PxListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends PxBaseActivity {
    @ViewInject(R.id.et_search)
    private EditText et_search;
    /**
     * 清除搜索框文字
     */
    @ViewInject(R.id.iv_clean_searchedittext)
    private ImageView iv_clean_searchedittext;
    /**
     * 第一个选项卡
     */
    @ViewInject(R.id.tv_history)
    private TextView tv_history;
    /**
     * 第二个选项卡
     */
    @ViewInject(R.id.tv_hot)
    private TextView tv_hot;
    /**
     * 第三个选项卡
     */
    @ViewInject(R.id.tv_hot_district)
    private TextView tv_hot_district;
    /**
     * 取消
     */
    @ViewInject(R.id.tv_cancel_search)
    private TextView tv_cancel_search;
    /**
     * ViewPager
     */
    @ViewInject(R.id.vp_search)
    private ViewPager vp_search;
    /**
     * fragment存放的容器
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The history page; setMemory refreshes it whenever a new key is saved.
     */
    private SearchHistoryFragment searchHistoryFragment;
    private SearchFragment nearUserSearchsFragment;
    private SearchFragment hotSearchFragment;
    private SearchFragment hotBusinessAreasFragment;
    /**
     * Key of the latest search, set from the edit box or from toSearch and passed to each new
     * SearchResultAdapter.
     */
    private String searchStr;
    /**
     * Id of the cached user; history is read and saved under it.
     */
    private String userID;
    /**
     * Search history with the oldest key first; setMemory caps it at 20 entries.
     */
    private ArrayList<String> historySearch = new ArrayList<>();
    /**
     * 近期搜索 数据
     **/
    private List<String> nearUserSearchs = new ArrayList<>();
    /**
     * 热门搜索 数据
     **/
    private List<String> hotSearchs = new ArrayList<>();
    /**
     * 热门商圈数据
     **/
    private List<String> hotBusinessAreas = new ArrayList<>();

    /**
     * Page sent with load-more requests; a fresh search resets it to 1 and accepted load-more
     * responses advance it.
     */
    private int page = 0;
    /**
     * Sent only with load-more requests, never with a fresh search.
     */
    private int pageSize = 5;
    @ViewInject(R.id.empty_view)
    private EmptyView emptyView;
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.result_search)
    private PxListView result_search;
    private SearchResultAdapter resultAdapter;
    /**
     * Restaurant list from the last fresh search; restaurant load-more appends to it in place, so
     * the adapter holding it sees the new rows after notifyDataSetChanged.
     */
    private List<BeanRestaurant> restaurants;
    /**
     * Dish list from the last fresh search; dish load-more appends to it in place.
     */
    private List<BeanDishes> dishes;
    /**
     * Holds the tab pages; showResult hides it and onBackPressed shows it again.
     */
    @ViewInject(R.id.first_ll)
    private LinearLayout first_ll;
    private String textsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getSearchKeyWord, because the keyword callback refreshes
        // hotSearchFragment and hotBusinessAreasFragment, which initView creates.
        initView();
        loadingDialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Stays up until the keyword response arrives and its callback dismisses it.
        loadingDialog.show();
        getSearchKeyWord();
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes avoids Android's
        // leaked-window error.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void getSearchKeyWord() {
        // 获取热门搜索
        PxHttp<GetSearchKeywordResponse> pxHttp = new PxHttp<>(this, GetSearchKeywordResponse.class);
        // Location comes from the application object; the same latitude and longitude pair is sent
        // with every search.
        pxHttp.put("latitude", "" + ((PxApplication) getApplication()).getLocation().getLatitude());
        pxHttp.put("longitude", "" + ((PxApplication) getApplication()).getLocation().getLontitude());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetSearchKeywordResponse>() {

            @Override
            public void result(GetSearchKeywordResponse result, boolean isCache) {
                loadingDialog.dismiss();
                // On a non-OK code the two pages keep their empty lists; the dialog is dismissed
                // either way.
                if (result.getCode() == GetSearchKeywordResponse.OK) {
                    // The fields are replaced, so the fragments, built with the original empty
                    // lists, receive the new lists only through refreshAdapter.
                    hotSearchs = result.getHotSearchs();
                    hotSearchFragment.refreshAdapter(hotSearchs);
                    hotBusinessAreas = result.getHotBusinessAreas();
                    hotBusinessAreasFragment.refreshAdapter(hotBusinessAreas);
                }
            }
        });
        pxHttp.startPost("hotel", "listQueries");
    }

    @Override
    public void initView() {
        //设置无数据显示图片
        emptyView.setImageViewRes(R.drawable.nohistory);
        emptyView.setText("呜呜...小荐没有搜索到任何东西");

        // History is loaded for this user before the first page is built, so it shows at once.
        userID = PxCacheData.getUser(this).getUserId();
        historySearch = PxCacheData.getSearchHistory(this, userID);
        searchHistoryFragment = new SearchHistoryFragment();
        searchHistoryFragment.refreshAdapter(historySearch);

        // The order of adding fixes the page indexes: 0 history, 1 hot searches, 2 hot business
        // areas, which the tab colouring and mClick rely on.
        fragments.add(searchHistoryFragment);
        hotSearchFragment = new SearchFragment(hotSearchs);
        fragments.add(hotSearchFragment);
        hotBusinessAreasFragment = new SearchFragment(hotBusinessAreas);
        fragments.add(hotBusinessAreasFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        vp_search.setAdapter(adapter);
        // 设置被保留在当前视图两侧的视图的个数(>=1),其他的fragment会调用onDestoryView
        vp_search.setOffscreenPageLimit(fragments.size());
        vp_search.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Highlights the selected tab with rgb(55, 180, 150) and turns the other two
                // black; for example, moving to page 2 colours only tv_hot_district.
                if (position == 0) {
                    tv_history.setTextColor(Color.rgb(55, 180, 150));
                    tv_hot.setTextColor(Color.BLACK);

                    tv_hot_district.setTextColor(Color.BLACK);
                } else if (position == 1) {
                    tv_history.setTextColor(Color.BLACK);
                    tv_hot.setTextColor(Color.rgb(55, 180, 150));

                    tv_hot_district.setTextColor(Color.BLACK);
                } else if (position == 2) {
                    tv_history.setTextColor(Color.BLACK);
                    tv_hot.setTextColor(Color.BLACK);

                    tv_hot_district.setTextColor(Color.rgb(55, 180, 150));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so text made only of spaces hides the clear button just as
                // empty text does.
                String str = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    iv_clean_searchedittext.setVisibility(View.VISIBLE);
                } else {
                    iv_clean_searchedittext.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索键后触发搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingDialog.show();
                    PxDeviceUtil.hideSoftKeyboard(et_search);
                    searchStr = et_search.getText().toString().trim();
                    // A blank key shows a toast and dismisses the dialog at once without sending a
                    // request.
                    if (TextUtils.isEmpty(searchStr)) {
                        PxToastUtil.showMessage(SearchActivity.this, "亲,您要搜什么?");
                        loadingDialog.dismiss();
                        return true;
                    } else {
                        toSearch(searchStr, false, false);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Runs a search for searchKey. isLoadMore adds page and pageSize to the request and appends
     * the response rather than replacing the lists. isDish chooses whether the appended rows go to
     * the dish list or the restaurant list.
     */
    public void toSearch(String searchKey, final boolean isLoadMore, final boolean isDish) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        searchStr = searchKey;
        // Setting the text keeps the box matching searches started by other callers, and it fires
        // the TextWatcher so the clear button follows the text.
        et_search.setText(searchStr);
        // 设置历史记录
        setMemory(searchStr);
        // 搜索
        PxHttp<OverallSearchResponse> pxHttp = new PxHttp<>(this, OverallSearchResponse.class);
        pxHttp.put("latitude", "" + ((PxApplication) getApplication()).getLocation().getLatitude());
        pxHttp.put("longitude", "" + ((PxApplication) getApplication()).getLocation().getLontitude());
        pxHttp.put("searchKey", searchKey);
        // Fresh searches send no paging fields.
        if (isLoadMore) {
            pxHttp.put("page", "" + page);
            pxHttp.put("pageSize", pageSize + "");
        }
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<OverallSearchResponse>() {

            @Override
            public void result(OverallSearchResponse result, boolean isCache) {
                loadingDialog.dismiss();
                // A null result is reported as a network failure; a non-OK result shows the
                // server's message.
                if (result != null && result.getCode() == OverallSearchResponse.OK) {
                    if (isLoadMore) {
                        // Dish load-more advances page on every OK response. Restaurant load-more
                        // advances it only when isLastPage is false, otherwise shows a toast, and
                        // in both cases still appends whatever rows came back. For example, at
                        // page 1 a restaurant response that is not the last page appends its rows
                        // and sets page to 2.
                        if (isDish) {
                            page = page + 1;
                            dishes.addAll(result.getDishes());
                            resultAdapter.notifyDataSetChanged();
                        } else {
                            if (result.isLastPage()) {
                                PxToastUtil.showMessage(SearchActivity.this, "到底了");
                            } else {
                                page = page + 1;
                            }
                            restaurants.addAll(result.getRestaurants());
                            resultAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // After a fresh search the first load-more sends page=1 and pageSize=5.
                        page = 1;
                        restaurants = result.getRestaurants();
                        dishes = result.getDishes();
                        showResult();
                    }
                } else {
                    PxToastUtil.showMessage(SearchActivity.this, result == null ? "亲,您的网络不给力哦!" : result.getMessage());
                }
            }
        });
        pxHttp.startPost("hotel", "search");
    }

    public void showResult() {
        // Hiding the tab pages makes room for the result list; onBackPressed undoes this.
        first_ll.setVisibility(View.GONE);
        // The list is set up once; later searches only get a new adapter.
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(this, searchStr, dishes, restaurants);
            result_search.setEmptyView(emptyView);
            result_search.setAdapter(resultAdapter);
            // Pull-to-load and pull-to-refresh are both switched off for the result list.
            result_search.setPullLoadEnable(false);
            result_search.setHeaderDividersEnabled(false);
            result_search.setFooterDividersEnabled(false);
            result_search.setPullRefreshEnable(false);
            result_search.setVisibility(View.VISIBLE);
        } else {
            // A new adapter, so load-more appends to the lists shown and asks for this key.
            resultAdapter = new SearchResultAdapter(this, searchStr, dishes, restaurants);
            result_search.setAdapter(resultAdapter);
            if (result_search.getVisibility() == View.GONE) {
                result_search.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void back(View view) {
        overridePendingTransition(R.anim.fangda_from08, R.anim.slide_right_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves the results and returns to the tab pages; only a press made
        // while the results are hidden leaves the activity.
        if (result_search.getVisibility() == View.VISIBLE) {
            result_search.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            first_ll.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.tv_history, R.id.tv_hot, R.id.tv_hot_district, R.id.iv_clean_searchedittext})
    public void mClick(View view) {
        switch (view.getId()) {

            case R.id.tv_history:// 历史记录
                vp_search.setCurrentItem(0);
                break;
            case R.id.tv_hot:// 热门搜索
                vp_search.setCurrentItem(1);
                break;
            case R.id.tv_hot_district:// 热门商圈
                vp_search.setCurrentItem(2);
                break;
            case R.id.iv_clean_searchedittext:// 清除搜索框文字
                String text = et_search.getText().toString().trim();
                // Clearing acts only on non-blank text; it leaves the visibility of the result
                // list and first_ll unchanged.
                if (!TextUtils.isEmpty(text)) {
                    et_search.setText("");
                    vp_search.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 将搜索过的字段保存进缓存
     */
    public void setMemory(String Str) {
        // A linear scan looks for an exact match; a key that is already present is neither moved
        // nor saved again.
        boolean have = false;
        if (historySearch.size() > 0) {
            for (String s : historySearch) {
                if (s.equals(Str)) {
                    have = true;
                }
            }
        }
        if (!have) {
            // A size above 19 means the list already holds 20 keys, so the oldest, at index 0, is
            // dropped first; for example, 20 keys plus a new one stay at 20, with the new key
            // last.
            if (historySearch.size() > 19) {
                historySearch.remove(0);
            }
            historySearch.add(Str);
            // The list is written to the cache under userID and pushed to the history page only
            // when it has changed.
            PxCacheData.setCacheSearchHistory(this, userID, historySearch);
            searchHistoryFragment.refreshAdapter(historySearch);
        }
    }
}
