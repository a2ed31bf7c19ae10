/*
 * Binds the ordered-dish rows of a CheckOrderedMenuActivity. A row shows a section header when its
 * getDishesLiangRe tag differs from the previous row's, the name and price from the ShopCart
 * catalog entry, avatars of the users who ordered it, their memos and a plus/minus SelectorView.
 * Plus and minus taps need a network connection; they send the change through WebSocketService
 * with a barrage message and play a sound. The isShow flag and the current user's owner status
 * decide whether the selector and the dialog's controls appear. The context is cast to
 * CheckOrderedMenuActivity for the row and avatar clicks.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.DishesDetailsDialog;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanMemo;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.MediaPlayerUtil;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxNetworkUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.SelectorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看订单的
 *
 */
public class CheckOrderedMenuAdapter extends PxBaseAdapter<BeanDishes> {
	/**
	 * 是否显示加减控件
	 */
	private boolean isShow = true;
	/**
	 * Overwritten on every initItemView call, so it only refers to the selector of the most
	 * recently bound row.
	 */
	private SelectorView selectorView;
	/**
	 * The current user's id, read once from the cached user when the adapter is built. It is used
	 * for permission checks, for matching memos and as the sender of socket calls.
	 */
	private String userId;

	/**
	 * Localized suffix appended to a non-empty tag in section headers.
	 */
	private String dishes;

	public CheckOrderedMenuAdapter(Activity context, List<BeanDishes> list) {
		super(context, list);
		userId = PxCacheData.getUser(context).getUserId();
		dishes = context.getString(R.string.dishes);
	}

	/**
	 * Does not call notifyDataSetChanged, so the list only refreshes on a later notify, such as
	 * the one in addBeanDishes.
	 */
	public void clear() {
		if (list != null && !list.isEmpty()) {
			list.clear();
		}
	}

	/**
	 * Rebinds all rows so the selector visibility and the dialog behaviour pick up the new flag.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
		notifyDataSetChanged();
	}

	/**
	 * Notifies even when nothing is added, so the cleared state left by a preceding clear() is
	 * still shown.
	 */
	public void addBeanDishes(List<BeanDishes> beanDishes) {
		if (beanDishes == null || beanDishes.isEmpty()) {
			notifyDataSetChanged();
			return;
		}
		if (list == null) {
			list = new ArrayList<BeanDishes>();
		}
		list.addAll(beanDishes);
		notifyDataSetChanged();
	}

	@Override
	public int getItemResourceId() {
		return R.layout.item_check_ordered_menu_list;
	}

	@Override
	public void initItemView(PxViewHolder viewHolder, List<BeanDishes> list, int position) {
		// Reads the adapter's own list rather than the list parameter.
		final BeanDishes bean = this.list.get(position);
		if (bean != null) {
			Log.i("initItemView", bean.toString());
			TextView dishType = (TextView) viewHolder.getView(R.id.dishType_tv);
			// The first row always gets a header. With tags A, A, B, the headers appear on rows 0
			// and 2 only.
			if (position == 0) {
				dishType.setVisibility(View.VISIBLE);
				BeanDishes beanDishes = catalog(bean);
				String tag = beanDishes.getDishesLiangRe();
				// An empty tag shows the R.string.other text; otherwise the tag is shown followed
				// by the dishes suffix.
				dishType.setText(TextUtils.isEmpty(tag) ? context.getString(R.string.other) : tag.concat(dishes));
			} else {
				// Both rows are resolved through the catalog, so their tags are compared from the
				// same source.
				BeanDishes beanDishes1 = catalog((BeanDishes) getItem(position - 1));
				BeanDishes beanDishes2 = catalog(bean);

				// 和前一个比较
				if (TextUtils.equals(beanDishes1.getDishesLiangRe(), beanDishes2.getDishesLiangRe())) {
					dishType.setVisibility(View.GONE);
				} else if (beanDishes2 != null) {
					String tag = beanDishes2.getDishesLiangRe();
					dishType.setText(TextUtils.isEmpty(tag) ? context.getString(R.string.other) : tag.concat(dishes));
					dishType.setVisibility(View.VISIBLE);
				}
			}
		}
		// Name and price come from the ShopCart entry for this dish id (the row itself when the
		// catalog has none); count, users and memos come from the row itself.
		final BeanDishes bd = catalog(bean);
		// Captured for the barrage messages sent from the selector listeners.
		final String dishName = bd.getDishesName();

		TextView tv = (TextView) viewHolder.getView(R.id.textView_dishes_name);
		tv.setText(bd == null ? "" : bd.getDishesName());
		TextView price = (TextView) viewHolder.getView(R.id.textView_dishes_price);
		// Two decimals per portion, so a price of 12.5 shows as "12.50/份".
		price.setText(new DecimalFormat("0.00").format(bd.getDishesPrice()) + "/份");

		RelativeLayout two_avatar = (RelativeLayout) viewHolder.getView(R.id.two_avatar);
		FrameLayout three_avatar = (FrameLayout) viewHolder.getView(R.id.three_avatar);
		final List<BeanUser> beanUsers = bean.getmBeanUser();
		price.setText(new DecimalFormat("0.00").format(bd.getDishesPrice()) + "/份");
		ImageView avatar = (ImageView) viewHolder.getView(R.id.avatar);
		// A single listener is shared by all three avatar layouts, so a tap on any of them opens
		// the activity's full user list for this dish.
		ShowAllUserListener innerClick = new ShowAllUserListener(beanUsers, bd.getDishesName());
		avatar.setOnClickListener(innerClick);
		two_avatar.setOnClickListener(innerClick);
		three_avatar.setOnClickListener(innerClick);
		// One user uses the single avatar and two users use the pair layout. Three or more use the
		// three-slot layout, filled from the first three users; no users show no avatar.
		int size = beanUsers.size();
		if (size == 1) {
			avatar.setVisibility(View.VISIBLE);
			two_avatar.setVisibility(View.GONE);
			three_avatar.setVisibility(View.GONE);
			loadBitmap(beanUsers.get(0).getUserImage(), avatar, 0);
		} else if (size == 2) {
			avatar.setVisibility(View.GONE);
			two_avatar.setVisibility(View.VISIBLE);
			ImageView iv1 = (ImageView) viewHolder.getView(R.id.two_avatar_1);
			ImageView iv2 = (ImageView) viewHolder.getView(R.id.two_avatar_2);

			loadBitmap(beanUsers.get(0).getUserImage(), iv1, 0);
			loadBitmap(beanUsers.get(1).getUserImage(), iv2, 0);

			three_avatar.setVisibility(View.GONE);
		} else {
			avatar.setVisibility(View.GONE);
			two_avatar.setVisibility(View.GONE);
			three_avatar.setVisibility(size > 2 ? View.VISIBLE : View.GONE);

			ImageView iv1 = (ImageView) viewHolder.getView(R.id.three_avatar_1);
			ImageView iv2 = (ImageView) viewHolder.getView(R.id.three_avatar_2);
			ImageView iv3 = (ImageView) viewHolder.getView(R.id.three_avatar_3);
			if (size > 2) {
				loadBitmap(beanUsers.get(0).getUserImage(), iv1, 0);
				loadBitmap(beanUsers.get(1).getUserImage(), iv2, 0);
				loadBitmap(beanUsers.get(2).getUserImage(), iv3, 0);
			}
		}

		selectorView = (SelectorView) viewHolder.getView(R.id.sv);
		// The count comes from the row's own number, not from the catalog entry.
		selectorView.setCount(bean.getDishesNumber());
		selectorView.setBackground(R.drawable.add_reduce_bg);
		selectorView.setSrc(R.drawable.add_reduce_bg);

		// Hides the selector when controls are switched off through setShow(false).
		if (!isShow) {
			selectorView.setGone(R.drawable.add_reduce_bg2);
		}
		// 非主人不显示加减控件
		final BeanUser beanUser = ShopCart.getBeanUserByUserId(userId);
		if (beanUser != null && !beanUser.isUserOwner()) {
			selectorView.setGone(R.drawable.add_reduce_bg2);
		}
		// Sends a change of 1 for this dish id. The displayed count is only refreshed from
		// bean.getDishesNumber() when the row is bound again.
		selectorView.setOnClickAddListener(new SelectorView.OnAddListener() {
			@Override
			public void onAdd(SelectorView selectorView, int count) {
				// Without a network connection nothing is sent and no sound plays.
				if (!PxNetworkUtil.hasNetWork(context)) {
					PxToastUtil.showMessage(context, context.getString(R.string.net_error));
					return;
				}
				WebSocketService.addDish(context, userId, bean.getDishesId(), 1);
				WebSocketService.sendAddDishBarrage(context, userId, dishName, "");
				MediaPlayerUtil.play(context, R.raw.change);
			}
		});
		selectorView.setOnClickRedListener(new SelectorView.OnRedListener() {
			@Override
			public void OnRed(SelectorView selectorView, int count) {
				if (!PxNetworkUtil.hasNetWork(context)) {
					PxToastUtil.showMessage(context, context.getString(R.string.net_error));
					return;
				}

				// 判读是否是管理员或者是点过此菜的人（没点过此菜没有操作权限）
				if (beanUser != null && !beanUser.isUserOwner()) {
					if (ShopCart.getDishesByUserIdAndDishId(userId, bean.getDishesId()) <= 0) {
						PxToastUtil.showMessage(context, "亲,没有您点的菜了哦!");
						SelectorView.isNothing = true;
					} else {
						WebSocketService.decDish(context, userId, bean.getDishesId(), 1);
						WebSocketService.sendDecDishBarrage(context, userId, dishName, "");
					}
				} else {
					WebSocketService.decDish(context, userId, bean.getDishesId(), 1);
					WebSocketService.sendDecDishBarrage(context, userId, dishName, "");
				}

				// Plays in every branch past the network check, including when nothing was
				// reduced.
				MediaPlayerUtil.play(context, R.raw.change);
			}
		});

		ArrayList<BeanMemo> memos = bean.getMemos();
		LinearLayout memoContainer = (LinearLayout) viewHolder.getView(R.id.memo_container);
		String memoStr = "";
		if (!memos.isEmpty()) {
			// Old memo views are removed first because the row view may be reused from another
			// dish.
			memoContainer.removeAllViews();
			memoContainer.setVisibility(View.VISIBLE);
			for (BeanMemo beanMemo : memos) {
				// If the current user has several memos on this dish, the last one in the list
				// becomes their own memo.
				if (TextUtils.equals(beanMemo.getUserId(), userId)) {
					memoStr = beanMemo.getDishesMemo();
				}
				memoContainer.addView(getMemoView(beanMemo.getDishesMemo()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		} else {
			memoContainer.setVisibility(View.GONE);
		}

		// A final copy so the click listener below can capture it.
		final String selfMemo = memoStr;

		View dishesContainer = viewHolder.getView(R.id.dishes_container);
		dishesContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is 50 px narrower than the screen.
				final DishesDetailsDialog dishesDetailsDialog = new DishesDetailsDialog((CheckOrderedMenuActivity) context, false, bd,
						PxDeviceUtil.getScreenWidth(context) - 50);
				dishesDetailsDialog.showMemo(selfMemo);
				dishesDetailsDialog.initAddReduce(userId, bd, bean.getDishesNumber());
				// The dialog's selector is hidden under the same rules as the row's: a non-owner
				// found in ShopCart, or controls switched off.
				if ((beanUser != null && !beanUser.isUserOwner()) || !isShow) {
					dishesDetailsDialog.setSelectorViewGone();
				}
				// With controls off, a user without an own memo gets setGone(); otherwise the
				// dialog is put in its orderFinish(true) state.
				if (!isShow) {
					if (TextUtils.isEmpty(selfMemo)) {
						dishesDetailsDialog.setGone();
					} else {
						dishesDetailsDialog.orderFinish(true);
					}
				}
				dishesDetailsDialog.show();
			}

		});
	}

	/**
	 * The dish's catalog entry in ShopCart, or the row itself when the catalog has none.
	 */
	private static BeanDishes catalog(BeanDishes row) {
		BeanDishes bd = ShopCart.getBeanDishByDishId(row.getDishesId());
		return bd != null ? bd : row;
	}

	/**
	 * Inflates a new memo row each time and fills it through the R.string.memo format with the
	 * memo text.
	 */
	private LinearLayout getMemoView(String m) {
		LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.memo, null);
		TextView memo = (TextView) linearLayout.findViewById(R.id.memo);
		memo.setText(context.getString(R.string.memo, m));
		return linearLayout;
	}

	/**
	 * Passes the row's user list and dish name to the activity's showAllUser. The context must be
	 * a CheckOrderedMenuActivity.
	 */
	class ShowAllUserListener implements View.OnClickListener {
		private List<BeanUser> list;
		private String dishName;

		public ShowAllUserListener(List<BeanUser> list, String dishName) {
			this.list = list;
			this.dishName = dishName;
		}

		@Override
		public void onClick(View v) {
			CheckOrderedMenuActivity mActivity = (CheckOrderedMenuActivity) context;
			mActivity.showAllUser(list, dishName);
		}

	}
}
