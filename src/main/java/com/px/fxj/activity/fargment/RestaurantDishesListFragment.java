package com.px.fxj.activity.fargment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.DishesDetailsDialog;
import com.px.fxj.activity.RestaurantMenuActivity;
import com.px.fxj.adapter.RestaurantDishesListAdapter;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.bean.BeanMemo;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单的菜品列表 (RestaurantMenuActivity's R.id.dishFragment). The dishes come already grouped by
 * category. Picking a category in the menu ("selectType") scrolls to its first dish; scrolling
 * posts the category of the first visible dish as "dishType", and shows the menu's head only while
 * the list is at its top (row 0 keeps a 150dp gap for it). "refreshMenu" redraws the cart counts.
 */
public class RestaurantDishesListFragment extends PxBaseFragment {

	private List<BeanDishes> dishes = new ArrayList<BeanDishes>();
	private ListView listView;
	private RestaurantDishesListAdapter adapter;
	/**
	 * The category last posted as "dishType", so each category is posted once per change.
	 */
	private String shownTypeId;

	public RestaurantDishesListFragment() {
	}

	public RestaurantDishesListFragment(List<BeanDishes> dishes) {
		if (dishes != null) {
			this.dishes.addAll(dishes);
		}
	}

	@Override
	public int initViewId() {
		return R.layout.fragment_restaurant_menu;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.dishList);
		adapter = new RestaurantDishesListAdapter(getActivity(), dishes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < dishes.size()) {
					showDish(dishes.get(position));
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem < 0 || firstVisibleItem >= dishes.size()) {
					return;
				}
				if (getActivity() instanceof RestaurantMenuActivity) {
					RestaurantMenuActivity menu = (RestaurantMenuActivity) getActivity();
					if (firstVisibleItem == 0) {
						menu.showHead();
					} else {
						menu.hideHead();
					}
				}
				BeanDishesType type = dishes.get(firstVisibleItem).getDishesType();
				if (type != null && !TextUtils.equals(type.getDishesTypeId(), shownTypeId)) {
					shownTypeId = type.getDishesTypeId();
					EventBus.getDefault().post(type, "dishType");
				}
			}
		});
	}

	/**
	 * Scrolls to the first dish of the category picked in the menu's category list.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "selectType")
	private void selectType(BeanDishesType type) {
		if (listView == null || type == null) {
			return;
		}
		for (int i = 0; i < dishes.size(); i++) {
			BeanDishesType t = dishes.get(i).getDishesType();
			if (t != null && TextUtils.equals(t.getDishesTypeId(), type.getDishesTypeId())) {
				// Set first, so the scroll this causes does not post the category back.
				shownTypeId = type.getDishesTypeId();
				listView.setSelection(i);
				return;
			}
		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "refreshMenu")
	private void refreshMenu(Object o) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The dish card, with the user's cart count and own memo, as the grid rows open it.
	 */
	private void showDish(BeanDishes bean) {
		String userId = PxCacheData.getUser(getActivity()).getUserId();
		BeanDishes cartDish = ShopCart.get(bean.getDishesId());
		DishesDetailsDialog dialog = new DishesDetailsDialog(getActivity(), false, bean,
				PxDeviceUtil.getScreenWidth(getActivity()) - 50);
		dialog.initAddReduce(userId, bean, cartDish != null ? cartDish.getDishesNumber() : 0);
		String memo = "";
		if (cartDish != null) {
			for (BeanMemo info : cartDish.getMemos()) {
				if (TextUtils.equals(info.getUserId(), userId)) {
					memo = info.getDishesMemo();
					break;
				}
			}
		}
		dialog.showMemo(memo);
		dialog.show();
	}
}
