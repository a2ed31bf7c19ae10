/*
 * Shows a history order whose detail is fetched from the server, reusing the ordered-menu screen
 * built by CheckOrderedMenuActivity. onCreate first loads the cached BeanOrder, then runs the
 * parent's setup, then posts an order/detail request. A successful reply flows into bindView,
 * which fills the title, totals, invoice state and a dish list sorted by dish type name. The
 * overridden getters give the parent the order, table and restaurant ids from that cached order.
 * The submit button either submits at once or has the parent ask for a table first.
 */
package com.px.fxj.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.adapter.OrderedMenuAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.bean.BeanInvoice;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.bean.BeanOrderDetail;
import com.px.fxj.bean.BeanOrderDishType;
import com.px.fxj.common.Constants;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.http.response.PxOrderDetailResponse;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 订单状态为不存在的界面
 */
public class OrderDetailNoOrderActivity extends CheckOrderedMenuActivity
{

	/**
	 * Order read from PxCacheData in initIntent; every getter here dereferences it, so it has to
	 * be set before anything calls them.
	 */
	private BeanOrder						beanOrder;
	/**
	 * 订单详情里面已点菜品的适配器
	 */
	private OrderedMenuAdapter				orderedMenuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// Loaded before super.onCreate so that beanOrder and isOwner already hold values if the
		// parent's setup reaches the overridden getters or initView, which read them.
		initIntent();
		super.onCreate(savedInstanceState);

		requestOrderData(beanOrder.getOrderId());
	}

	/**
	 * 通过实体类的值判断该订单是否为自己的标识
	 * @return true 为自己的订单
	 */
	@Override
	protected boolean isOwner()
	{
		return isOwner;
	}

	@Override
	protected String getOrderId()
	{
		return beanOrder.getOrderId();
	}

	@Override
	protected boolean isHistory()
	{
		// Always true, which makes bindView take the OrderedMenuAdapter branch with the server's
		// dish list.
		return true;
	}

	@Override
	protected String getClassName()
	{
		return OrderDetailNoOrderActivity.class.getName();
	}

	@Override
	public String getTableId()
	{
		return beanOrder.getTableId();
	}

	@Override
	protected String getHotelId()
	{
		return beanOrder.getRestaurant().getRestaurantId();
	}

	/**
	 * 提交订单
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 提交订单
			case R.id.submit_order_btn:
				// Table type "vir" marks a virtual order; the cached isVirtual flag is read again
				// by OrderSubmitFailActivity, which sends it as tableType "0" or "1" when querying
				// the order state.
				if ("vir".equals(beanOrder.getTableType()))
				{// 虚拟订单
					PxCacheBase.putBoolean(getApplicationContext(), "isVirtual",
							true);
					// Any exception from submitOrder is only printed, so the screen stays open.
					try
					{
						submitOrder(false, "submit");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					PxCacheBase.putBoolean(getApplicationContext(), "isVirtual",
							false);
					String tn = beanOrder.getTableId();
					loop = false;
					// With a table id the order is submitted against that table; without one the
					// parent's selection dialog is shown with the same arguments.
					if (!TextUtils.isEmpty(tn))
					{
						table = beanOrder.getTableId();
						submitOrder(false, "submit");
					}
					else
					{
						showSelectDialog(false, "submit");
					}
				}
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * 获取餐桌id
	 */
	@Override
	protected String getRealTableId()
	{
		return beanOrder.getTableId();
	}

	/**
	 * Reads the order shared through PxCacheData and copies its owner flag into the inherited
	 * isOwner field that isOwner() returns.
	 */
	private void initIntent()
	{
		beanOrder = PxCacheData.getBeanOrder(getApplicationContext());
		isOwner = beanOrder.isOwner();
	}

	@Override
	protected boolean isOperator()
	{
		return false;
	}

	@Override
	public void initView()
	{
		super.initView();
		// 插入点菜成功的头部
		ViewStub stub = (ViewStub) findViewById(R.id.save_order_success_head);
		View v = stub.inflate();
		v.findViewById(R.id.save_success_hint_tv)
				.setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.save_success_tv)).setText(R.string.restaurant_confirm);

		// Viewers who are not the owner lose the order button and the invoice row, and the invoice
		// field is disabled as well.
		if (!isOwner)
		{
			order.setVisibility(View.GONE);
			modifyInvoiceContainer.setVisibility(View.GONE);
			mInvoice.setEnabled(false);
		}
	}

	private void doSave()
	{
		final String content = mInvoice.getText().toString();
		if (TextUtils.isEmpty(getOrderId()))
		{
			EventBus.getDefault().post(content, "invoice");
			mInvoice.setEnabled(false);
			return;
		}
		PxHttp<PxHttpResponse> http = new PxHttp<PxHttpResponse>(this, PxHttpResponse.class);
		http.put("invoiceTitle", content);
		http.put("orderId", getOrderId());
		http.setHost(Constants.getMobileURL());

		http.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>()
		{

			@Override
			public void result(PxHttpResponse t, boolean isCache)
			{
				if (t != null)
				{

					if (t.getCode() == PxHttpResponse.OK)
					{
						EventBus.getDefault().post(content, "invoice");
						mInvoice.setEnabled(false);
					}
					else
					{
						String msg = t.getMessage();
						if (TextUtils.isEmpty(msg))
						{
							msg = getString(R.string.modify_invoice_fail);
						}
						PxToastUtil.showMessage(OrderDetailNoOrderActivity.this, msg);
					}
				}
			}
		});

		http.startPost("order", "setInvoiceTitle");

	}

	/**
	 * Posts order/detail for the given id. Only a non-null reply whose code equals
	 * PxHttpResponse.OK reaches bindView, so a failed request leaves the screen as initView built
	 * it.
	 */
	private void requestOrderData(String mOrderId)
	{
		PxHttp<PxOrderDetailResponse> http = new PxHttp<PxOrderDetailResponse>(this,
				PxOrderDetailResponse.class);
		http.put("orderId", mOrderId);
		http.setHost(Constants.getMobileURL());
		http.setOnResponseListener(new PxHttp.OnResponseListener<PxOrderDetailResponse>()
		{

			@Override
			public void result(PxOrderDetailResponse t, boolean isCache)
			{
				if (t != null && t.getCode() == PxHttpResponse.OK)
				{
					BeanOrderDetail beanOrderDetail = t.getOrder();
					bindView(beanOrderDetail);
				}
			}

		});

		http.startPost("order", "detail");
	}

	/**
	 * 将数据绑定到界面
	 * @param beanOrderDetail 详情数据
	 */
	private void bindView(BeanOrderDetail beanOrderDetail)
	{
		if (beanOrderDetail != null)
		{
			synergyRecommendView.setVisibility(View.GONE);
			// concat throws NullPointerException if the order id or restaurant id is null; an
			// order without a table leaves tn empty.
			h5Link = "http://dc.ordering.example".concat("/list/OrderDetailInfo.html?")
					.concat("orderId=").concat(beanOrderDetail.getOrderId()).concat("&tn=")
					.concat(beanOrderDetail.getTableId() == null ? "" : beanOrderDetail.getTableId()).concat("&hotelid=")
					.concat(beanOrderDetail.getRestaurant().getRestaurantId());
			mDetailLink = beanOrderDetail.getDetailLink();
			headFrameLayout.setTitleCharSequence(beanOrderDetail.getRestaurant()
					.getRestaurantName());

			// The total always shows exactly two decimals, e.g. 58.5 becomes "58.50".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");

			// 设置头部订单详情的数量和总价格
			mOrderDetail.setText(getString(R.string.dish_price_total,
					beanOrderDetail.getOrderDishesCount(),
					beanOrderDetail.getOrderAvgCost()));
			total.setText(getString(R.string.predict,
					decimalFormat.format(beanOrderDetail.getOrderTotalPrice())));

			BeanInvoice beanInvoice = beanOrderDetail.getOrderInvoice();
			String invoice = "";
			if (beanInvoice != null)
			{
				invoice = beanInvoice.getInvoiceTitle();
			}
			// A missing invoice object and an empty title both count as no invoice. Then the
			// button reads add and status becomes 4; otherwise it reads modify and status becomes
			// 2.
			boolean noInvoice = TextUtils.isEmpty(invoice);
			mInvoice.setText(noInvoice ? "" : invoice);
			mInvoiceTitle = invoice;
			if (noInvoice)
			{
				modifyInvoice.setText(getString(R.string.add));
				status = 4;
			}
			else
			{
				modifyInvoice.setText(getString(R.string.modify_invoice));
				status = 2;
			}

			// 整理出来的新的集合
			ArrayList<BeanDishes> beanDishes = new ArrayList<BeanDishes>();
			// Flattens the per-type dish lists into one list. Each dish gets a new BeanDishesType
			// holding its group's id and name, so the comparator and adapter can read the type
			// from the dish itself.
			List<BeanOrderDishType> types = beanOrderDetail.getDishesTypes();
			for (BeanOrderDishType t : types)
			{
				List<BeanDishes> bds = t.getDishes();
				BeanDishesType bt = new BeanDishesType();
				bt.setDishesTypeId(t.getDishesTypeId());
				bt.setDishesTypeName(t.getDishesTypeName());
				for (BeanDishes bd : bds)
				{
					bd.setDishesType(bt);
				}
				beanDishes.addAll(bds);
			}

			// Orders dishes by type name with String.compareTo, e.g. "A" before "B".
			// Collections.sort is stable, so dishes of one type keep the server's order.
			Collections.sort(beanDishes, new Comparator<BeanDishes>()
			{

				@Override
				public int compare(BeanDishes lhs, BeanDishes rhs)
				{
					return lhs.getDishesType()
							.getDishesTypeName()
							.compareTo(rhs.getDishesType().getDishesTypeName());
				}
			});

			if (isHistory())
			{
				// The adapter is created on the first reply and refilled on later ones, so
				// repeated replies reuse a single adapter.
				if (orderedMenuAdapter == null)
				{
					orderedMenuAdapter = new OrderedMenuAdapter(this, beanDishes);
				}
				else
				{

					orderedMenuAdapter.clear();
					orderedMenuAdapter.addBeanDishes(beanDishes);

				}
				orderedMenuAdapter.setShow(false);
				listView_ordered_menu.setAdapter(orderedMenuAdapter);
			}
		}
	}
}
