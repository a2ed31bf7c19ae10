/*
 * Implements an in-store dish search screen. On creation it loads the store's full dish list from
 * cache; the user then types a query or picks a past one, and matching dishes are filtered by name
 * into a result list. A query submitted from the keyboard is first recorded in a per-user history
 * capped at twenty entries, then passed to query, which rebuilds the shared result list in place.
 * The history panel and the result list swap visibility: searching hides history, and back brings
 * history forward again before it would close the screen.
 */
package com.px.fxj.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.adapter.InRestaurantSearchAdapter;
import com.px.fxj.adapter.SearchHistoryAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.EmptyView;
import com.px.fxj.view.LoadingDialog;
import com.px.fxj.view.PxListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.activity_in_restaurant_search)
public class InRestaurantSearchActivity extends PxBaseActivity {

    @ViewInject(value = R.id.result_listview_inrestaurant)
    private PxListView result_listview_inrestaurant;
    @ViewInject(value = R.id.search_empty)
    private EmptyView search_empty;
    @ViewInject(value = R.id.search_inrestaurant)
    private EditText search;
    @ViewInject(value = R.id.clean_searchedittext_inrestaurant)
    private ImageView clean_searchedittext_inrestaurant;
    @ViewInject(R.id.listview_history_in)
    private PxListView listview_history_in;//历史搜索记录
    @ViewInject(R.id.show_history_in)
    private LinearLayout show_history_in;//显示历史搜索记录的linearlayout
    @ViewInject(R.id.no_history_search)
    private EmptyView no_history_search;
    private SearchHistoryAdapter searchHistoryAdapter;
    private List<BeanDishes> dishes;//店内所有商品的list
    private List<BeanDishes> resultDishes;//搜索的结果list
    /**
     * Cart contents, read once in initView; query prefers these objects over the matching entries
     * in dishes.
     */
    private List<BeanDishes> carDishes;
    private LoadingDialog loadingDialog;
    private String name;
    private InRestaurantSearchAdapter mAdapter;

    /**
     * Replaced in initView by the cached history for userId. The same list backs
     * searchHistoryAdapter, so additions to it appear once the adapter is notified.
     */
    private ArrayList<String> historySearchIn = new ArrayList<>();
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId keys both reading and saving the search history, so it must be set before
        // initView runs.
        userId = PxCacheData.getUser(this).getUserId();
        dishes = new ArrayList<>();
        // Copies the cached dishes for the store whose id is cached under hotelId; every query
        // scans this list.
        dishes.addAll(PxCacheData.getDishesList(this, PxCacheBase.getString(this, "hotelId")));
        initView();
    }


    @Override
    public void initView() {
        //emptyview
        search_empty.setImageViewRes(R.drawable.nohistory);
        search_empty.setText("呜呜...小荐没有搜索到任何东西");
        no_history_search.setText("您没有历史记录哦!");
        //设置历史搜索列表
        listview_history_in.setEmptyView(no_history_search);
        listview_history_in.setPullLoadEnable(false);
        listview_history_in.setPullRefreshEnable(false);
        result_listview_inrestaurant.setEmptyView(search_empty);
        result_listview_inrestaurant.setPullRefreshEnable(false);
        result_listview_inrestaurant.setPullLoadEnable(false);

        //初始的时候不显示
        search_empty.setVisibility(View.GONE);

        historySearchIn = PxCacheData.getSearchHistoryIn(this, userId);
        searchHistoryAdapter = new SearchHistoryAdapter(this, historySearchIn, true);
        listview_history_in.setAdapter(searchHistoryAdapter);

        listview_history_in.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the history index: position 1 picks
                // historySearchIn entry 0.
                search.setText(historySearchIn.get(position - 1));
                query(historySearchIn.get(position - 1));

                //让历史内容消失
                show_history_in.setVisibility(View.GONE);
                result_listview_inrestaurant.setVisibility(View.VISIBLE);
            }
        });

        result_listview_inrestaurant.setPullLoadEnable(false);
        result_listview_inrestaurant.setPullRefreshEnable(false);

        resultDishes = new ArrayList<>();
        carDishes = ShopCart.getAll();


        //搜索框
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only toggles the clear button; searching waits for the keyboard's search
                // action.
                name = search.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    clean_searchedittext_inrestaurant.setVisibility(View.VISIBLE);
                } else {
                    clean_searchedittext_inrestaurant.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Results replace history even when the query is empty, in which case only a toast
                // is shown and no search runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PxDeviceUtil.hideSoftKeyboard(search);
                    show_history_in.setVisibility(View.GONE);
                    result_listview_inrestaurant.setVisibility(View.VISIBLE);
                    name = search.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        PxToastUtil.showMessage(InRestaurantSearchActivity.this, "亲,您要搜什么?");
                    } else {
                        boolean have = false;
                        // A query is added only if no equal entry exists, so history never holds
                        // duplicates added here.
                        if (historySearchIn.size() > 0) {
                            for (String s : historySearchIn) {
                                if (s.equals(name)) {
                                    have = true;
                                }
                            }
                        }
                        if (!have) {

                            // At 20 entries the oldest, at index 0, is dropped before the add, so
                            // the list stays at 20 and is then saved for this user.
                            if (historySearchIn.size() > 19) {
                                historySearchIn.remove(0);
                            }

                            historySearchIn.add(name);
                            PxCacheData.setCacheSearchHistoryIn(InRestaurantSearchActivity.this, userId, historySearchIn);
                        }

                        query(name);
                    }
                }
                // Returns true for every action id, so the editor's default handling never runs
                // for any action.
                return true;
            }
        });
    }

    /**
     * 根据食品的名字在店内所有菜品中进行匹配,购物车中已有的菜品优先使用购物车中的对象
     *
     * @param name
     */
    public void query(String name) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
        }
        loadingDialog.show();
        // Clears rather than replaces the list, because after the first query mAdapter holds this
        // same list.
        resultDishes.clear();

        for (BeanDishes bean : dishes) {
            // Case-sensitive substring match: searching "fish" matches "fish soup" but not "Fish
            // soup".
            if (bean.getDishesName().contains(name)) {
                if (carDishes.size() > 0) {
                    boolean nHave = true;
                    // When a cart entry has the same dish id, that cart object goes into the
                    // results instead of the store copy, and the loop stops at the first match.
                    // This adds exactly one object per matching dish.
                    for (BeanDishes car : carDishes) {
                        if (car.getDishesId().equals(bean.getDishesId())) {
                            resultDishes.add(car);
                            nHave = false;
                            break;
                        }
                    }
                    if (nHave) {
                        resultDishes.add(bean);
                    }
                } else {
                    resultDishes.add(bean);
                }
            }
        }

        // The empty view text names the query, so a search with no hits shows it.
        search_empty.setText("没有搜到\"" + name + "\"结果");
        // The first query creates and attaches the adapter; later ones only notify it, since it
        // already wraps resultDishes.
        if (mAdapter == null) {
            mAdapter = new InRestaurantSearchAdapter(this, resultDishes);
            result_listview_inrestaurant.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The dialog is shown and dismissed within this same synchronous call.
        loadingDialog.dismiss();
    }

    @OnClick({R.id.clean_searchedittext_inrestaurant, R.id.cancel_search_inrestaurant})
    public void mClick(View view) {
        switch (view.getId()) {
            case R.id.clean_searchedittext_inrestaurant://清空文本框
                String text = search.getText().toString().trim();
                // Text made only of spaces trims to empty, so it is left in the box.
                if (!TextUtils.isEmpty(text)) {
                    search.setText("");
                }
                break;
            case R.id.cancel_search_inrestaurant://取消搜索按钮
                finish();
                break;
        }
    }

    /**
     * 重写back键
     */
    @Override
    public void onBackPressed() {
        // History is hidden only after a search or a history pick. In that case back restores it
        // and refreshes its adapter so any newly added query shows; otherwise back leaves the
        // screen.
        if (show_history_in.getVisibility() == View.GONE) {
            searchHistoryAdapter.notifyDataSetChanged();
            show_history_in.setVisibility(View.VISIBLE);
            search_empty.setVisibility(View.GONE);
            result_listview_inrestaurant.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
