/*
 * Shows an order that exists on the server, with a QR code for its detail page. onCreate loads the
 * cached BeanOrder, runs the parent's setup and posts an order/detail request. All of this sits in
 * one try block, so any exception there is printed rather than thrown. A successful reply goes to
 * bindView, which inflates the success header with the QR image, fills title and totals, and shows
 * the invoice read-only when one exists. The dish list comes from the server detail or from
 * ShopCart, depending on the static isHistory flag.
 */
package com.px.fxj.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.adapter.CheckOrderedMenuAdapter;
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
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxQBar;
import com.px.fxj.view.QbarDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 订单状态为存在的界面
 */
public class OrderDetailOrderActivity extends CheckOrderedMenuActivity
{

	private BeanOrder						beanOrder;

	private OrderedMenuAdapter				orderedMenuAdapter;
	/**
	 * Static, so one value is shared by every instance and can be set from elsewhere before the
	 * screen opens; it starts true, which selects the server dish list in bindView.
	 */
	public static boolean					isHistory	= true;

	@Override
	public boolean isHistory()
	{
		return isHistory;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// Must precede super.onCreate so that getOrderId and requestOrderData find beanOrder
			// already loaded.
			initIntent();
			super.onCreate(savedInstanceState);
			requestOrderData(beanOrder.getOrderId());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected String getOrderId()
	{
		return beanOrder.getOrderId();
	}

	private void initIntent()
	{
		beanOrder = PxCacheData.getBeanOrder(getApplicationContext());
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
		// The order button is always hidden on this screen.
		order.setVisibility(View.GONE);
	}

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
				// Only a non-null reply with code OK is bound; anything else leaves the views from
				// initView untouched.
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
	 * 将数据绑定在界面上
	 * @param beanOrderDetail
	 */
	private void bindView(BeanOrderDetail beanOrderDetail)
	{
		if (beanOrderDetail != null)
		{
			synergyRecommendView.setVisibility(View.GONE);
			h5Link = "http://dc.ordering.example".concat("/list/OrderDetailInfo.html?")
					.concat("orderId=").concat(beanOrderDetail.getOrderId()).concat("&tn=")
					.concat(beanOrderDetail.getTableId() == null ? "" : beanOrderDetail.getTableId()).concat("&hotelid=")
					.concat(beanOrderDetail.getRestaurant().getRestaurantId());

			// ViewStub.inflate works only once per stub, so bindView is expected to run a single
			// time for each screen.
			ViewStub viewStub = (ViewStub) findViewById(R.id.order_success_head);

			orderHeader = viewStub.inflate();
			// The QR side is 120 dp converted to device pixels, e.g. 360 px at density 3.
			final int size = PxDeviceUtil.dip2px(getApplication(), 120.0F);
			// 设置二维码
			ImageView bar = (ImageView) orderHeader.findViewById(R.id.iv_bar);
			bar.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The dialog is created on the first tap and reused after that; each tap
					// builds a new QR bitmap from h5Link at the same size as the header image.
					if (qbarDialog == null)
					{
						qbarDialog = new QbarDialog(OrderDetailOrderActivity.this,
								R.style.Translucent_NoTitle2);
					}
					qbarDialog.setImageBar(PxQBar.createQRImage(h5Link, size, size));
					qbarDialog.show();
				}
			});
			bar.setImageBitmap(PxQBar.createQRImage(h5Link, size, size));

			mDetailLink = beanOrderDetail.getDetailLink();
			headFrameLayout.setTitleCharSequence(beanOrderDetail.getRestaurant()
					.getRestaurantName());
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
			Log.i("invoice", String.valueOf(invoice));
			// Without an invoice title the whole invoice row is hidden; with one it is shown
			// read-only and the edit control is removed.
			if (TextUtils.isEmpty(invoice))
			{
				modifyInvoiceContainer.setVisibility(View.GONE);
			}
			else
			{
				mInvoice.setText(invoice);
				mInvoice.setEnabled(false);
				modifyInvoice.setVisibility(View.GONE);
				modifyInvoiceContainer.setVisibility(View.VISIBLE);
			}
			/**
			 * 获取要显示的菜单集合
			 */
			ArrayList<BeanDishes> beanDishes = new ArrayList<BeanDishes>();

			List<BeanOrderDishType> types = beanOrderDetail.getDishesTypes();

			// Gives each dish a BeanDishesType built from its group so the comparator below can
			// read the type name from the dish.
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
			// Groups dishes by type name in String.compareTo order; the stable sort keeps the
			// server's order within a type.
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

			if (isHistory)
			{
				if (orderedMenuAdapter == null)
				{
					orderedMenuAdapter = new OrderedMenuAdapter(this, beanDishes);
				}
				else
				{

					orderedMenuAdapter.clear();

				}
				orderedMenuAdapter.setShow(false);
				listView_ordered_menu.setAdapter(orderedMenuAdapter);
			}
			else
			{
				// When isHistory is false, the list shows the current ShopCart contents ordered by
				// the parent's sort, in a CheckOrderedMenuAdapter created once and refilled on
				// later calls.
				List<BeanDishes> dishes = ShopCart.getAll();
				ArrayList<BeanDishes> sort = sort(dishes);
				if (adapter == null)
				{
					adapter = new CheckOrderedMenuAdapter(this, sort);
					listView_ordered_menu.setAdapter(adapter);
				}
				else
				{
					adapter.clear();
					adapter.addBeanDishes(sort);
				}
				adapter.setShow(false);
			}
		}
	}

}
