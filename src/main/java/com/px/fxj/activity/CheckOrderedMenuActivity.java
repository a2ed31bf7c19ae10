package com.px.fxj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.adapter.CheckOrderedMenuAdapter;
import com.px.fxj.adapter.ShowUsersDialogAdapter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanMark;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanSubmitOrder;
import com.px.fxj.bean.BeanTableList;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.PxSubmitOrderResponse;
import com.px.fxj.http.response.PxTableListResponse;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.LoadingDialog;
import com.px.fxj.view.NoDishesPromotDialog;
import com.px.fxj.view.QbarDialog;
import com.px.fxj.view.SeleteConsumeOrTablePop;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看已点菜单 / 提交订单. Lists the table's dishes (ShopCart) grouped by their hot/cold tag, with who
 * ordered each, the count and the total, and the invoice title; the owner submits the order to the
 * restaurant (order/submit). Also the base of the order detail screens, which fill the same
 * layout from a stored order and override the hooks below.
 */
public class CheckOrderedMenuActivity extends PxBaseActivity implements View.OnClickListener {

	/** Whether the current user is the table's owner, the only one who may submit. */
	protected boolean isOwner;
	/** Whether a refused submit asks for another table (set by submitOrder/showSelectDialog). */
	protected boolean loop;
	/** The real table the order goes to; empty for a virtual table. */
	protected String table;

	protected HeadFrameLayout headFrameLayout;
	protected ListView listView_ordered_menu;
	protected CheckOrderedMenuAdapter adapter;
	/** The submit bar. */
	protected View order;
	protected View modifyInvoiceContainer;
	protected EditText mInvoice;
	/** "添加" / "修改" label that opens the invoice title editor. */
	protected TextView modifyInvoice;
	protected String mInvoiceTitle = "";
	/** 4: no invoice title yet, 2: the order has one. */
	protected int status = 4;
	protected View synergyRecommendView;
	/** Dish count and average per person. */
	protected TextView mOrderDetail;
	protected TextView total;
	protected View orderHeader;
	protected QbarDialog qbarDialog;
	protected String h5Link;
	protected String mDetailLink;

	private String userId;
	/** The action to submit once the table picker answers through setTableId. */
	private String pendingAction;
	/** Set once this screen's submit was taken by the server. */
	private String submittedOrderId;
	private LoadingDialog loadingDialog;
	private NoDishesPromotDialog noDishesDialog;
	private Dialog usersDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_ordered_menu);
		userId = PxCacheData.getUser(this).getUserId();
		isOwner = isOwner();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (noDishesDialog != null && noDishesDialog.isShowing()) {
			noDishesDialog.dismiss();
		}
		if (usersDialog != null && usersDialog.isShowing()) {
			usersDialog.dismiss();
		}
		if (qbarDialog != null && qbarDialog.isShowing()) {
			qbarDialog.dismiss();
		}
	}

	/**
	 * The owner as the table's cart knows it; with no table members known the user orders alone.
	 */
	protected boolean isOwner() {
		BeanUser me = ShopCart.getBeanUserByUserId(PxCacheData.getUser(this).getUserId());
		return me == null || me.isUserOwner();
	}

	/** The order shown; empty until this screen's order is submitted. */
	protected String getOrderId() {
		return submittedOrderId;
	}

	/** Whether the screen shows a stored order instead of the table's cart. */
	protected boolean isHistory() {
		return false;
	}

	/** The screen OrderSubmitFailActivity reopens for "look at the order". */
	protected String getClassName() {
		return getClass().getName();
	}

	/** The (virtual) table the order belongs to. */
	public String getTableId() {
		return PxCacheBase.getString(this, "virTableId");
	}

	protected String getHotelId() {
		return PxCacheBase.getString(this, "hotelId");
	}

	/** The real table chosen in the scan flow (GuideActivity), if any. */
	protected String getRealTableId() {
		return PxCacheBase.getString(this, "realTableId");
	}

	/** Whether the screen works on the live cart: add/reduce, totals and submitting it. */
	protected boolean isOperator() {
		return true;
	}

	@Override
	public void initView() {
		headFrameLayout = (HeadFrameLayout) findViewById(R.id.head_container);
		listView_ordered_menu = (ListView) findViewById(R.id.listView_ordered_menu);
		order = findViewById(R.id.order);
		modifyInvoiceContainer = findViewById(R.id.invoice_container);
		mInvoice = (EditText) findViewById(R.id.invoice);
		modifyInvoice = (TextView) findViewById(R.id.modify_invoice);
		synergyRecommendView = findViewById(R.id.synergy_recommend);
		mOrderDetail = (TextView) findViewById(R.id.order_detail);
		total = (TextView) findViewById(R.id.total);

		headFrameLayout.setLeftImageRes(R.drawable.arrow);
		headFrameLayout.setTitleCharSequence(getRestaurantName());
		headFrameLayout.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});

		findViewById(R.id.submit_order_btn).setOnClickListener(this);
		modifyInvoice.setOnClickListener(this);
		modifyInvoice.setText(R.string.add);
		synergyRecommendView.setOnClickListener(this);

		// Only the owner submits and names the invoice.
		if (!isOwner) {
			order.setVisibility(View.GONE);
			modifyInvoiceContainer.setVisibility(View.GONE);
			mInvoice.setEnabled(false);
		}

		if (isOperator() && !isHistory()) {
			refreshCart();
		} else {
			synergyRecommendView.setVisibility(View.GONE);
		}
	}

	private String getRestaurantName() {
		String name = PxCacheData.getRestaurant(this, PxCacheBase.getString(this, "hotelId")).getRestaurantName();
		if (TextUtils.isEmpty(name)) {
			name = PxCacheBase.getString(this, "restaurantName");
		}
		return name;
	}

	/**
	 * Refills the list from the cart; on the live cart also the count, average, total and the
	 * "invite friends" hint, and the no-dishes prompt when the cart is empty.
	 */
	private void refreshCart() {
		ArrayList<BeanDishes> dishes = sort(ShopCart.getAll());
		if (adapter == null) {
			adapter = new CheckOrderedMenuAdapter(this, dishes);
			listView_ordered_menu.setAdapter(adapter);
		} else {
			adapter.clear();
			adapter.addBeanDishes(dishes);
		}
		if (!isOperator()) {
			return;
		}
		float price = ShopCart.totalPrice();
		int people = Math.max(1, ShopCart.getUserSize());
		mOrderDetail.setText(getString(R.string.dish_price_total, ShopCart.size(), price / people));
		total.setText(getString(R.string.predict, new DecimalFormat("0.00").format(price)));
		synergyRecommendView.setVisibility(ShopCart.getUserSize() > 1 ? View.GONE : View.VISIBLE);
		if (dishes.isEmpty()) {
			showNoDishes();
		}
	}

	private void showNoDishes() {
		if (noDishesDialog == null) {
			noDishesDialog = new NoDishesPromotDialog(this);
		}
		if (!noDishesDialog.isShowing()) {
			noDishesDialog.show();
		}
	}

	/**
	 * Groups the dishes by their hot/cold tag (CheckOrderedMenuAdapter shows a header where the tag
	 * changes), dishes without a tag ("其他") last; the order inside a group is kept.
	 */
	public ArrayList<BeanDishes> sort(List<BeanDishes> list) {
		ArrayList<BeanDishes> sorted = new ArrayList<BeanDishes>();
		if (list == null) {
			return sorted;
		}
		sorted.addAll(list);
		Collections.sort(sorted, new Comparator<BeanDishes>() {
			@Override
			public int compare(BeanDishes lhs, BeanDishes rhs) {
				String l = tag(lhs);
				String r = tag(rhs);
				if (l.isEmpty() != r.isEmpty()) {
					return l.isEmpty() ? 1 : -1;
				}
				return l.compareTo(r);
			}
		});
		return sorted;
	}

	private static String tag(BeanDishes dish) {
		BeanDishes catalog = ShopCart.getBeanDishByDishId(dish.getDishesId());
		String tag = catalog != null ? catalog.getDishesLiangRe() : dish.getDishesLiangRe();
		return tag == null ? "" : tag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_order_btn:
				submitOrder(true, "submit");
				break;
			case R.id.modify_invoice:
				Intent intent = new Intent(this, ModifyInvoiceActivity.class);
				if (!TextUtils.isEmpty(getOrderId())) {
					intent.putExtra("orderId", getOrderId());
				}
				startActivity(intent);
				break;
			case R.id.synergy_recommend:
				// Back to the menu, where friends are invited.
				back(v);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the order (order/submit, or order/save to keep it for later). A real table must be
	 * known first (else the table picker opens and the submit goes on from setTableId); with loop a
	 * refused submit opens the picker again. The table hears of it over the socket (type 2) when
	 * this is the live cart.
	 *
	 * @param action the event: "submit" (to the restaurant) or "save"
	 */
	public void submitOrder(boolean loop, String action) {
		this.loop = loop;
		if (isOperator() && ShopCart.size() == 0) {
			showNoDishes();
			return;
		}
		final boolean virtual = PxCacheBase.getBoolean(this, "isVirtual");
		if (!virtual) {
			if (TextUtils.isEmpty(table)) {
				table = getRealTableId();
			}
			if (TextUtils.isEmpty(table)) {
				showSelectDialog(loop, action);
				return;
			}
		}
		PxHttp<PxSubmitOrderResponse> http = new PxHttp<PxSubmitOrderResponse>(this, PxSubmitOrderResponse.class);
		http.put("orderId", getOrderId() == null ? "" : getOrderId());
		http.put("restaurantId", getHotelId());
		http.put("tableId", getTableId());
		http.put("tableType", virtual ? "0" : "1");
		http.put("realTableId", virtual ? "" : table);
		http.put("invoiceTitle", mInvoice.getText().toString());
		if (isOperator()) {
			http.put("dishes", dishesJson());
		}
		http.setHost(Constants.getMobileURL());
		http.setOnResponseListener(new PxHttp.OnResponseListener<PxSubmitOrderResponse>() {
			@Override
			public void result(PxSubmitOrderResponse response, boolean isCache) {
				dismissLoading();
				if (response != null && response.getCode() == PxHttpResponse.OK) {
					onSubmitted(response, action, virtual);
				} else {
					onRefused(response, action, virtual);
				}
			}
		});
		if (isOperator() && !TextUtils.isEmpty(PxCacheBase.getString(this, "tableNumber"))) {
			WebSocketService.submitOrder(this, userId);
		}
		showLoading();
		http.startPost("order", action);
	}

	/** The user's own part of the cart as [{"dishesId":..,"dishesNumber":..}]. */
	private String dishesJson() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (BeanDishes dish : ShopCart.getDishesByUserId(userId)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("dishesId", dish.getDishesId());
			item.put("dishesNumber", dish.getDishesNumber());
			list.add(item);
		}
		return gson.toJson(list);
	}

	private void onSubmitted(PxSubmitOrderResponse response, String action, boolean virtual) {
		submittedOrderId = response.getOrderId();
		mDetailLink = response.getDetailLink();
		h5Link = "http://dc.ordering.example/list/OrderDetailInfo.html?orderId=" + submittedOrderId
				+ "&tn=" + getTableId() + "&hotelid=" + getHotelId();
		cacheOrder(virtual);
		// The QR code the waiter scans: the order's detail page.
		String bar = TextUtils.isEmpty(mDetailLink) ? h5Link : mDetailLink;
		Intent intent = new Intent(this, OrderSubmitSuccessActivity.class);
		intent.putExtra("barURL", bar);
		intent.putExtra("orderNum", submittedOrderId);
		// The screen that the failure screen's "look at the order" reopens.
		intent.putExtra("classname", getClassName());
		// A saved order waits for no restaurant answer; a submitted one is polled there.
		intent.putExtra("success", "save".equals(action));
		startActivity(intent);
	}

	/**
	 * An order the server made but the restaurant did not take goes to the retry screen; anything
	 * else is shown, and with loop on a real table another table is asked for.
	 */
	private void onRefused(PxSubmitOrderResponse response, String action, boolean virtual) {
		if (response != null && !TextUtils.isEmpty(response.getOrderId())) {
			PxCacheBase.putNoThreadString(this, "orderNum", response.getOrderId());
			Intent intent = new Intent(this, OrderSubmitFailActivity.class);
			intent.putExtra("classname", getClassName());
			intent.putExtra("isOwner", isOwner);
			startActivity(intent);
			return;
		}
		String msg = response == null ? null : response.getMessage();
		PxToastUtil.showMessage(this, TextUtils.isEmpty(msg) ? "订单提交失败" : msg);
		if (loop && !virtual) {
			table = null;
			showSelectDialog(true, action);
		}
	}

	private void cacheOrder(boolean virtual) {
		BeanOrder beanOrder = new BeanOrder();
		beanOrder.setOrderId(submittedOrderId);
		beanOrder.setIsOwner(isOwner);
		beanOrder.setTableId(virtual ? getTableId() : table);
		beanOrder.setTableType(virtual ? "vir" : "real");
		BeanRestaurant restaurant = new BeanRestaurant();
		restaurant.setRestaurantId(getHotelId());
		restaurant.setRestaurantName(getRestaurantName());
		beanOrder.setRestaurant(restaurant);
		PxCacheData.cacheBeanOrder(this, beanOrder);
	}

	/**
	 * Opens the picker of the restaurant's real tables (cached by the restaurant screen, else
	 * asked with desk/selectDesk); the choice comes back through setTableId. A restaurant without
	 * real tables submits on the virtual table.
	 */
	public void showSelectDialog(final boolean loop, final String action) {
		this.loop = loop;
		pendingAction = action;
		BeanTableList tables = PxCacheData.getBeanTableList(this);
		if (tables != null && tables.getTable() != null && tables.getTable().length > 0) {
			showTablePop(tables.getTable());
			return;
		}
		PxHttp<PxTableListResponse> http = new PxHttp<PxTableListResponse>(this, PxTableListResponse.class);
		http.put("hotelid", getHotelId());
		http.put("restaurantId", getHotelId());
		http.setHost(Constants.getMobileURL());
		http.setOnResponseListener(new PxHttp.OnResponseListener<PxTableListResponse>() {
			@Override
			public void result(PxTableListResponse response, boolean isCache) {
				dismissLoading();
				if (response != null && response.getCode() == PxHttpResponse.OK && response.getData() != null) {
					BeanTableList data = response.getData();
					PxCacheData.cacheTableList(CheckOrderedMenuActivity.this, data);
					if (data.getCount() == 0 || data.getTable() == null || data.getTable().length == 0) {
						PxCacheBase.putBoolean(CheckOrderedMenuActivity.this, "isVirtual", true);
						submitOrder(loop, action);
					} else {
						showTablePop(data.getTable());
					}
				} else {
					PxToastUtil.showMessage(CheckOrderedMenuActivity.this, "亲,您的网络不给力哦!");
				}
			}
		});
		showLoading();
		http.startPost("desk", "selectDesk");
	}

	private void showTablePop(String[] tables) {
		SeleteConsumeOrTablePop pop = new SeleteConsumeOrTablePop(this, dispayWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, new ArrayList<String>(Arrays.asList(tables)), false);
		pop.setTitle(getString(R.string.table_number));
		pop.setAnimationStyle(R.style.PopAniamtionStyle);
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The table picked in SeleteConsumeOrTablePop; a submit waiting for it goes on.
	 */
	public void setTableId(String tableId) {
		table = tableId;
		if (pendingAction != null && !TextUtils.isEmpty(tableId)) {
			String action = pendingAction;
			pendingAction = null;
			submitOrder(loop, action);
		}
	}

	/**
	 * The users who ordered one dish.
	 */
	public void showAllUser(List<BeanUser> users, String dishName) {
		if (users == null || users.isEmpty()) {
			return;
		}
		if (usersDialog != null && usersDialog.isShowing()) {
			usersDialog.dismiss();
		}
		usersDialog = new Dialog(this, R.style.Translucent_NoTitle2);
		View v = getLayoutInflater().inflate(R.layout.dialog_checkorderedmenuactivity, null);
		((TextView) v.findViewById(R.id.tv_title)).setText(dishName);
		GridView grid = (GridView) v.findViewById(R.id.showUsers);
		grid.setAdapter(new ShowUsersDialogAdapter(this, users, dishName));
		usersDialog.setContentView(v, new ViewGroup.LayoutParams(PxDeviceUtil.getScreenWidth(this) - 50,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		usersDialog.setCanceledOnTouchOutside(true);
		usersDialog.show();
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.Translucent_NoTitle);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "refreshMenu")
	private void refreshMenu(Object o) {
		if (adapter != null) {
			refreshCart();
		}
	}

	/** A memo changed on a dish (socket type 11). */
	@Subscriber(mode = ThreadMode.MAIN, tag = "mark")
	private void mark(BeanMark.Data data) {
		if (adapter != null) {
			refreshCart();
		}
	}

	/** The invoice title from ModifyInvoiceActivity. */
	@Subscriber(mode = ThreadMode.MAIN, tag = "invoice")
	private void invoice(String title) {
		mInvoiceTitle = title == null ? "" : title;
		mInvoice.setText(mInvoiceTitle);
		status = TextUtils.isEmpty(mInvoiceTitle) ? 4 : 2;
		modifyInvoice.setText(status == 4 ? R.string.add : R.string.modify_invoice);
	}

	/** Another member is submitting the table's order (socket type 2). */
	@Subscriber(mode = ThreadMode.MAIN, tag = "submitOrder")
	private void submitOrderBySomeone(BeanSubmitOrder submitOrder) {
		if (!TextUtils.equals(submitOrder.getUserId(), userId)) {
			PxToastUtil.showMessage(this, "房主正在提交订单,请稍候...");
		}
	}

	/**
	 * The restaurant took the order this screen submitted: show the placed order, close the
	 * ordering screens and have the order lists load again.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "submitOrderResults")
	private void submitOrderResults(Object o) {
		if (TextUtils.isEmpty(submittedOrderId)) {
			return;
		}
		OrderDetailOrderActivity.isHistory = !isOperator();
		startActivity(new Intent(this, OrderDetailOrderActivity.class));
		EventBus.getDefault().post(new Object(), "finish");
		EventBus.getDefault().post(new Object(), "refreshOrderList");
		finish();
	}

	/** The table's order was placed or saved by someone else, or by this screen. */
	@Subscriber(mode = ThreadMode.MAIN, tag = "finish")
	private void finishSelf(Object o) {
		finish();
	}
}
