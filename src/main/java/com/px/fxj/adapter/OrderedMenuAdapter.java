/*
 * Binds each dish of an order that is already placed into a list row. Each row shows a category
 * header only when the dish type differs from the row above. It also shows the name and a
 * two-decimal price, one of three avatar layouts for the users who ordered the dish, a quantity
 * selector and every user's memo. Tapping any avatar group passes the full user list to the
 * hosting CheckOrderedMenuActivity, and tapping the dish opens a DishesDetailsDialog preloaded
 * with the current user's own memo. The click handlers cast the context to that activity, and
 * every bind reads the shared isShow flag that setShow changes.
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
import com.px.fxj.activity.CheckOrderedMenuActivity;
import com.px.fxj.activity.DishesDetailsDialog;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.bean.BeanMemo;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.view.SelectorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看已点菜单页面的列表适配器
 */
public class OrderedMenuAdapter extends PxBaseAdapter<BeanDishes> {
	/**
	 * Reassigned on every bind, so after a scroll it refers to the selector of the most recently
	 * bound row, not to a particular dish.
	 */
	private SelectorView selectorView;//数量增减
	private String userId;//当前用户id
	/**
	 * When false, each bound row's selector is hidden through setGone with the alternate
	 * background; setShow rebinds all rows so the change shows at once.
	 */
	private boolean isShow = true;// 是否显示数量增减控件
	
	public OrderedMenuAdapter(Activity context, List<BeanDishes> list) {
		super(context, list);
		// Read once from the cached user; it picks out the current user's memo and is passed to
		// the details dialog.
		userId = PxCacheData.getUser(context).getUserId();
	}
	/**
	 * Empties the list in place without notifying, so the list view shows the change only after a
	 * later refresh such as addBeanDishes or setShow.
	 */
	public void clear(){
		if(list != null && !list.isEmpty()){
			list.clear();
		}
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
		notifyDataSetChanged();
	}
	/**
	 * Null or empty input is ignored; otherwise the list is created if needed, the dishes are
	 * appended and all rows rebind.
	 */
	public void addBeanDishes(List<BeanDishes> beanDishes) {
		if(beanDishes != null && !beanDishes.isEmpty()){
			if(list == null){
				list = new ArrayList<BeanDishes>();
			}
			list.addAll(beanDishes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemResourceId() {
		return R.layout.item_check_ordered_menu_list;
	}

	@Override
	public void initItemView(PxViewHolder viewHolder, final List<BeanDishes> list, int position) {
		final BeanDishes bean = this.list.get(position);
		if (bean != null) {
			TextView dishType = (TextView) viewHolder.getView(R.id.dishType_tv);
			// Header rule by example: for rows with types A, A, B, rows 0 and 2 show a header and
			// row 1 hides it. Type ids are compared with TextUtils.equals, so two null ids count
			// as the same type.
			if (position == 0) {// 第一个要显示
				dishType.setVisibility(View.VISIBLE);
				dishType.setText(bean.getDishesType().getDishesTypeName());
			} else {//上一个和当前类型一样不显示
				BeanDishesType beanDishesType = list.get(position - 1).getDishesType();
				BeanDishesType type = list.get(position).getDishesType();
				if (TextUtils.equals(beanDishesType.getDishesTypeId(), type.getDishesTypeId())) {
					// Rows are recycled, so both branches must set visibility explicitly or a
					// hidden header could carry over to another row.
					dishType.setVisibility(View.GONE);
				} else {
					dishType.setText(bean.getDishesType().getDishesTypeName());
					dishType.setVisibility(View.VISIBLE);
				}
			}
		}
		// 菜的名字
		TextView tvDishesName = (TextView) viewHolder.getView(R.id.textView_dishes_name);
		tvDishesName.setText(bean != null ? bean.getDishesName() : "");
		// 菜的价格
		TextView tvDishesPrice = (TextView) viewHolder.getView(R.id.textView_dishes_price);
		// The "0.00" pattern always gives two decimals, so 12.5 shows as "12.50/份".
		tvDishesPrice.setText(new DecimalFormat("0.00").format(bean.getDishesPrice()) + "/份");
		RelativeLayout two_avatar = (RelativeLayout) viewHolder.getView(R.id.two_avatar);
		FrameLayout three_avatar = (FrameLayout) viewHolder.getView(R.id.three_avatar);
		
		// 设置用户图标
		final List<BeanUser> beanUsers = bean.getUsers();// 一个菜单对应的人
		tvDishesPrice.setText(new DecimalFormat("0.00").format(bean.getDishesPrice()) + "/份");

		ImageView avatar = (ImageView) viewHolder.getView(R.id.avatar);
		
		// One listener serves all three avatar containers, so a tap on whichever layout is visible
		// opens the same full user list for this dish.
		ShowAllUserListener innerClick = new ShowAllUserListener(beanUsers,bean.getDishesName());//所有
		avatar.setOnClickListener(innerClick);
		two_avatar.setOnClickListener(innerClick);
		three_avatar.setOnClickListener(innerClick);
		
		// Three or more users fall into the last branch, which shows only the first three avatars;
		// the listener still receives everyone.
		int size = beanUsers.size();
		if(size == 1){
			avatar.setVisibility(View.VISIBLE);
			two_avatar.setVisibility(View.GONE);
			three_avatar.setVisibility(View.GONE);
			// Avatar URLs are the server base, a "/" and the user's image path.
			loadBitmap(com.px.fxj.common.Constants.getServer() + "/" + beanUsers.get(0).getUserImage(), avatar, 0);
		}else if(size == 2){
			avatar.setVisibility(View.GONE);
			two_avatar.setVisibility(View.VISIBLE);
			ImageView iv1 = (ImageView) viewHolder.getView(R.id.two_avatar_1);
			ImageView iv2 = (ImageView) viewHolder.getView(R.id.two_avatar_2);
			loadBitmap(com.px.fxj.common.Constants.getServer() + "/" + beanUsers.get(0).getUserImage(), iv1, 0);
			loadBitmap(com.px.fxj.common.Constants.getServer() + "/" + beanUsers.get(1).getUserImage(), iv2, 0);
			three_avatar.setVisibility(View.GONE);
		}else{
			avatar.setVisibility(View.GONE);
			two_avatar.setVisibility(View.GONE);
			three_avatar.setVisibility(View.VISIBLE);
			ImageView iv1 = (ImageView) viewHolder.getView(R.id.three_avatar_1);
			ImageView iv2 = (ImageView) viewHolder.getView(R.id.three_avatar_2);
			ImageView iv3 = (ImageView) viewHolder.getView(R.id.three_avatar_3);
			loadBitmap(com.px.fxj.common.Constants.getServer() + "/" + beanUsers.get(0).getUserImage(), iv1, 0);
			loadBitmap(com.px.fxj.common.Constants.getServer() + "/" + beanUsers.get(1).getUserImage(), iv2, 0);
			loadBitmap(com.px.fxj.common.Constants.getServer() + "/" + beanUsers.get(2).getUserImage(), iv3, 0);
		}
		
		// Each branch above sets all three containers' visibility because a recycled row may still
		// show another row's layout.
		selectorView = (SelectorView) viewHolder.getView(R.id.sv);
		selectorView.setCount(bean.getDishesNumber());
		if (!isShow) {
			selectorView.setGone(R.drawable.add_reduce_bg2);
		}
		//自己的备注
		List<BeanMemo> beanMemos = bean.getDishesMemo();
		String memoStr = "";
		LinearLayout memoContainer = (LinearLayout) viewHolder.getView(R.id.memo_container);
		// The container is emptied before it is refilled so recycled rows don't pile up old memos.
		// While every memo is added, the one whose user id matches the current user is remembered;
		// if several match, the last one wins.
		if(beanMemos != null && !beanMemos.isEmpty()){
			memoContainer.removeAllViews();
			memoContainer.setVisibility(View.VISIBLE);
			for(BeanMemo beanMemo : beanMemos){
				if(TextUtils.equals(beanMemo.getUserId(), userId)){
					memoStr  = beanMemo.getMemo();
				}
				memoContainer.addView(getMemoView(beanMemo.getMemo()),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}else{
			memoContainer.setVisibility(View.GONE);
		}
		// Copied into a final local so the click handler below can capture it.
		final String selfMemo = memoStr;
		Log.i("memo", selfMemo);
		View dishesContainer = viewHolder.getView(R.id.dishes_container);
		dishesContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter's context to be a CheckOrderedMenuActivity. The
				// dialog width is the screen width minus 50, so a width of 1080 gives 1030.
				DishesDetailsDialog dishesDetailsDialog = new DishesDetailsDialog(
						(CheckOrderedMenuActivity)context, false, bean,
						(PxDeviceUtil.getScreenWidth(context) -50));// 悬浮框的宽度恒定
				dishesDetailsDialog.isHistory(true);
				dishesDetailsDialog.showMemo(selfMemo);
				dishesDetailsDialog.initAddReduce(userId,bean,bean.getDishesNumber());
				// With no memo of the user's own the dialog is told setGone; otherwise it is
				// marked with orderFinish(true).
				if(TextUtils.isEmpty(selfMemo)){
					dishesDetailsDialog.setGone();
				}else{
					dishesDetailsDialog.orderFinish(true);
				}
				dishesDetailsDialog.show();
			}
		});
	}
	/**
	 * Inflates one memo row and fills it from the R.string.memo format string with the memo text
	 * as its argument.
	 */
	private LinearLayout getMemoView(String memoText){
		LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.memo, null);
		TextView memo = (TextView) ll.findViewById(R.id.memo);
		memo.setText(context.getString(R.string.memo, memoText));
		return ll;
	}
	/**
	 * Holds the user list and dish name captured when the row was bound, and hands them to the
	 * activity on click.
	 */
	class ShowAllUserListener implements View.OnClickListener{
		private List<BeanUser> list;
		private String dishName;
		public ShowAllUserListener(List<BeanUser> list,String dishName){
			this.list = list;
			this.dishName = dishName;
		}
		@Override
		public void onClick(View v) {
			CheckOrderedMenuActivity mActivity = (CheckOrderedMenuActivity)context;
			mActivity.showAllUser(list, dishName);
		}
	}
}
