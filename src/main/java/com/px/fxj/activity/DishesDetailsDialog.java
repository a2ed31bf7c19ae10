/*
 * Shows one dish in a cancelable dialog: image, name, price, counts, ingredients and a favourite
 * icon, with an optional count selector, restaurant link and memo editor. The constructor
 * registers with EventBus, inflates the layout at the given width, binds and fills the views, and
 * adds a dismiss listener that unregisters. Callers then turn on extras with initAddReduce,
 * showButton, showMemo or the hide methods and call show. Count and memo changes go out through
 * WebSocketService, and a "refreshMenu" event re-reads the shop cart to redraw the count and the
 * memo. The favourite icon posts to the server and flips the dish's flag only on an OK reply.
 */
package com.px.fxj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.PxHttpResponse;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.MediaPlayerUtil;
import com.px.fxj.utils.PxBitmapUtil;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.view.SelectorView;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@SuppressLint("CutPasteId")
public class DishesDetailsDialog implements View.OnClickListener {
	private Activity act;
	private Dialog dialog;
	private View rootView;
	private ImageView imageView_dishes_img;
	private TextView textView_dishes_name;
	private TextView textView_dishes_price;
	private TextView textView_dishes_popularity;
	private TextView textView_dishes_sales_volume;
	private TextView textView_dishesMainIngredient;
	private TextView textView_dishesBurdening;
	private TextView textView_restaurant_name;
	private Button button_restaurant_introduction;
	private SelectorView selectorView;
	private BeanDishes dishes = null;
	private ImageView iv_collection;
	private ImageView close_dialog;
	private LinearLayout memo;
	private ImageView image_memo;
	private TextView save_edit_memo;
	private EditText edit_memo;
	private ImageView delete_memo;
	private TextView cancle_memo;
	private boolean isHistory = false;
	private boolean finish = false;
	private boolean isStore = false; // 是否收藏
	private String userId;
	private TextWatcher memoWatcher;

	/**
	 * w becomes the width of the content view and the height wraps; finish tells the restaurant
	 * button whether to also close act. dishes is dereferenced at once, so it must not be null.
	 */
	public DishesDetailsDialog(Activity act, boolean finish, BeanDishes dishes, int w) {
		this.act = act;
		this.dishes = dishes;
		this.finish = finish;
		// Paired with the unregister in the dismiss listener below, so resfreshMenu receives
		// events from construction until the dialog is dismissed.
		EventBus.getDefault().register(this);
		isStore = dishes.isDishesIsCollection();
		// The user id is read once here; the memo submit and the favourite request both use this
		// value.
		userId = PxCacheData.getUser(act).getUserId();
		dialog = new Dialog(act, R.style.Translucent_NoTitle2);
		rootView = act.getLayoutInflater().inflate(R.layout.activity_dishes_details, null);
		dialog.setContentView(rootView, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Order matters: findView binds the fields that initData writes, and initData ends in
		// storeOrCancelFood, which needs iv_collection.
		findView();
		initData();
		getDishesDetails();
		// The close button, an outside touch, the back key and the restaurant button all dismiss,
		// so each of them ends up unregistering here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				EventBus.getDefault().unregister(DishesDetailsDialog.this);
			}
		});
	}

	/**
	 * 用于订单菜品修改提交后,禁用备注之后的操作
	 * 
	 * @param isOne
	 */
	public void orderFinish(boolean isOne) {
		// Unlike setGone, the memo controls stay visible but stop responding to taps.
		save_edit_memo.setEnabled(false);
		image_memo.setEnabled(false);
		selectorView.setGone(R.drawable.add_reduce_bg);
	}

	public void isHistory(boolean is) {
		isHistory = is;
	}

	public void setGone() {
		save_edit_memo.setVisibility(View.GONE);
		image_memo.setVisibility(View.GONE);
		selectorView.setGone(R.drawable.add_reduce_bg);// 设置加减号不可点击
	}

	public void setSelectorViewGone() {
		selectorView.setGone(R.drawable.add_reduce_bg);
	}

	public void show() {
		dialog.show();
	}

	/** 获取菜品详情 */
	public void getDishesDetails() {

	}

	/**
	 * 隐藏选择器
	 */
	public void GoneAddReduButton() {
		// Hides the whole selector, while setSelectorViewGone only swaps its drawable through
		// setGone.
		selectorView.setVisibility(View.GONE);
	}

	private void findView() {
		imageView_dishes_img = (ImageView) rootView.findViewById(R.id.imageView_dishes_img);
		textView_dishes_name = (TextView) rootView.findViewById(R.id.textView_dishe_name);
		textView_dishes_price = (TextView) rootView.findViewById(R.id.dishe_price);
		textView_dishes_popularity = (TextView) rootView.findViewById(R.id.dishe_popularity);
		textView_dishes_sales_volume = (TextView) rootView.findViewById(R.id.dishe_sales_volume);
		textView_dishesMainIngredient = (TextView) rootView.findViewById(R.id.dishesMainIngredient);
		textView_dishesBurdening = (TextView) rootView.findViewById(R.id.dishesBurdening);
		button_restaurant_introduction = (Button) rootView.findViewById(R.id.button_restaurant_introduction);
		selectorView = (SelectorView) rootView.findViewById(R.id.selectorview);
		iv_collection = (ImageView) rootView.findViewById(R.id.iv_collection);
		iv_collection.setOnClickListener(this);
		close_dialog = (ImageView) rootView.findViewById(R.id.close_dialog);
		close_dialog.setOnClickListener(this);
		rootView.setOnClickListener(this);
		memo = (LinearLayout) rootView.findViewById(R.id.memo);
		image_memo = (ImageView) rootView.findViewById(R.id.image_memo);
		edit_memo = (EditText) rootView.findViewById(R.id.edit_memo);
		delete_memo = (ImageView) rootView.findViewById(R.id.delete_memo);
		cancle_memo = (TextView) rootView.findViewById(R.id.cancle_memo);
		save_edit_memo = (TextView) rootView.findViewById(R.id.save_edit_memo);

	}

	public void initData() {
		PxBitmapUtil.loadBitmap(act, dishes.getDishesImage(), imageView_dishes_img);
		textView_dishes_name.setText(dishes.getDishesName());
		textView_dishes_price.setText(dishes.getDishesPrice() + "元/例");
		textView_dishes_popularity.setText(dishes.getDishesLikeCount() + "人想吃");
		textView_dishes_sales_volume.setText(dishes.getDishesPopularity() + "销量");
		// A null or empty ingredient string leaves the layout's default text in place; the same
		// holds for the seasoning line below.
		if (!TextUtils.isEmpty(dishes.getDishesMainIngredient())) {
			textView_dishesMainIngredient.setText(dishes.getDishesMainIngredient());
		}
		if (!TextUtils.isEmpty(dishes.getDishesBurdening())) {
			textView_dishesBurdening.setText(dishes.getDishesBurdening());
		}
		storeOrCancelFood();
	}

	/**
	 * @param Id
	 *            用户Id
	 * @param bean
	 *            菜品
	 * @param number
	 *            商品数量
	 */
	public void initAddReduce(final String Id, final BeanDishes bean, int number) {
		selectorView.setBackground(R.drawable.add_reduce_bg2);// 设置加减控件背景
		selectorView.setSrc(R.drawable.add_reduce_bg2);// 设置加减控件图片
		selectorView.setCount(number);// 设置中间数量
		selectorView.setOnClickAddListener(new SelectorView.OnAddListener() {
			@Override
			public void onAdd(SelectorView view, int count) {
				// 加菜
				WebSocketService.addDish(act, Id, bean.getDishesId(), 1);
				WebSocketService.sendAddDishBarrage(act, Id, bean.getDishesName(), "");
				// 播放点菜音乐
				MediaPlayerUtil.play(act, R.raw.change);
			}
		});
		selectorView.setOnClickRedListener(new SelectorView.OnRedListener() {
			@Override
			public void OnRed(SelectorView view, int count) {
				// Removing is allowed when the user is marked as owner in ShopCart, or holds at
				// least one of this dish; a non-owner holding 0 gets the toast instead and no
				// request is sent.
				if ((ShopCart.getBeanUserByUserId(Id) != null && ShopCart.getBeanUserByUserId(Id).isUserOwner()) || ShopCart.getDishesByUserIdAndDishId(Id, bean.getDishesId()) > 0) {
					WebSocketService.decDish(act, Id, dishes.getDishesId(), 1);
					WebSocketService.sendDecDishBarrage(act, Id, bean.getDishesName(), "");
				} else {
					PxToastUtil.showMessage(act, "亲,没有您点的菜了哦!");
					// isNothing is static, so this flag is shared by every SelectorView instance.
					SelectorView.isNothing = true;
				}
				// 播放点菜音乐
				MediaPlayerUtil.play(act, R.raw.change);
			}
		});
	}

	/**
	 * Runs on the main thread for any event posted with the tag "refreshMenu"; the payload o is
	 * not read.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "refreshMenu")
	public void resfreshMenu(Object o) {
		BeanDishes ds = ShopCart.get(dishes.getDishesId());
		// A dish missing from the cart shows 0 rather than a stale count.
		selectorView.setCount(ds == null ? 0 : ds.getDishesNumber());
		// Passing an empty string re-runs the memo setup without overwriting the text already
		// shown, and hides the memo if the dish has left the cart.
		showMemo("");
	}

	/** 显示按钮和数量,(用于跳转进餐厅) */
	public void showButton() {
		button_restaurant_introduction.setVisibility(View.VISIBLE);
		button_restaurant_introduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, RestaurantActivity.class);
				intent.putExtra("restaurantId", dishes.getRestaurant().getRestaurantId());
				// Puts the "link" flag to true in PxCacheBase before RestaurantActivity starts.
				PxCacheBase.putBoolean(act, "link", true);
				act.startActivity(intent);
				dialog.dismiss();
				if (finish) {
					act.finish();
				}
			}
		});
	}

	/** 显示备注,参数是原始备注 */
	public void showMemo(String memoString) {
		// Three cases: history mode shows memoString read-only, a dish not in the cart hides the
		// memo, and otherwise the editable memo is wired up.
		BeanDishes bd = ShopCart.get(dishes.getDishesId());
		if (bd == null || isHistory) {
			if (isHistory) {
				memo.setVisibility(View.VISIBLE);
				// In history mode the text is set even when memoString is empty, and no click
				// listeners are attached here.
				save_edit_memo.setText(memoString);
			} else {
				memo.setVisibility(View.GONE);
			}
			// Both non-editable cases hide the keyboard in case the edit field still had focus.
			PxDeviceUtil.hideSoftKeyboard(edit_memo);
		} else {
			memo.setVisibility(View.VISIBLE);
			save_edit_memo.setVisibility(View.VISIBLE);
			// An empty memoString keeps whatever text the views already hold, so refresh calls
			// with "" do not wipe a memo.
			if (!TextUtils.isEmpty(memoString)) {
				save_edit_memo.setText(memoString);
				edit_memo.setText(memoString);
			}
			// 点击备注文字事件
			save_edit_memo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(act, "remarkInput");
					// 隐藏不可编辑的TextView
					save_edit_memo.setVisibility(TextView.GONE);
					// 显示可编辑的EditText
					edit_memo.setVisibility(EditText.VISIBLE);
					// 显示取消的TextView
					cancle_memo.setVisibility(TextView.VISIBLE);
					// 让EditText获取焦点
					edit_memo.requestFocus();
					// 显示软键盘
					PxDeviceUtil.displaySoftKeyboard(edit_memo);
				}
			});
			// 点击马克笔图片事件
			image_memo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(act, "remarkInput");
					// 隐藏不可编辑的TextView
					save_edit_memo.setVisibility(TextView.GONE);
					// 显示可编辑的EditText
					edit_memo.setVisibility(EditText.VISIBLE);
					// 显示取消的TextView
					cancle_memo.setVisibility(TextView.VISIBLE);
					// 让EditText获取焦点
					edit_memo.requestFocus();
					// 显示软键盘
					PxDeviceUtil.displaySoftKeyboard(edit_memo);
				}
			});
			// 对EditText监听改变事件; the watcher of an earlier call is taken off, so only one runs
			edit_memo.removeTextChangedListener(memoWatcher);
			edit_memo.addTextChangedListener(memoWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// The delete icon shows before every change; onTextChanged then hides it again
					// if the trimmed text is empty.
					delete_memo.setVisibility(TextView.VISIBLE);
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

					// The text is trimmed, so whitespace only counts as empty: "  " hides the
					// delete icon and labels the button cancel.
					String s = edit_memo.getText().toString().trim();
					if (s.length() > 0) {
						// 显示删除按钮
						delete_memo.setVisibility(TextView.VISIBLE);
						// 显示保存键
						cancle_memo.setText("保存");
					} else {
						// 隐藏删除按钮
						delete_memo.setVisibility(TextView.GONE);
						// 显示取消键
						cancle_memo.setText("取消");
					}
				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});
			// 删除备注文字
			delete_memo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing fires the watcher, which turns the button back into cancel.
					edit_memo.setText("");
				}
			});
			// 保存和取消键
			cancle_memo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One button both saves and cancels, chosen by the trimmed text: non-empty
					// text is shown and sent through MarkDishes with userId and the dish id; empty
					// text restores the placeholder and sends nothing.
					String memoString = edit_memo.getText().toString().trim();
					if (memoString.length() > 0) {
						// 把EditText的值显示在TextView上
						save_edit_memo.setText(memoString);
						// 隐藏取消按钮
						cancle_memo.setVisibility(TextView.GONE);
						// 隐藏删除按钮
						delete_memo.setVisibility(TextView.GONE);
						// 隐藏EditText
						edit_memo.setVisibility(EditText.GONE);
						// 显示TextView
						save_edit_memo.setVisibility(TextView.VISIBLE);
						// 清除焦点
						edit_memo.clearFocus();
						// 隐藏软键盘
						PxDeviceUtil.hideSoftKeyboard(edit_memo);
						// 提交数据
						WebSocketService.MarkDishes(act, userId, dishes.getDishesId(), memoString);
					} else {
						// 恢复默认提示文字
						save_edit_memo.setText("添加备注");
						// 隐藏EditText
						edit_memo.setVisibility(EditText.GONE);
						// 隐藏删除按钮
						delete_memo.setVisibility(TextView.GONE);
						// 隐藏取消按钮
						cancle_memo.setVisibility(TextView.GONE);
						save_edit_memo.setVisibility(TextView.VISIBLE);
						// 清除焦点
						edit_memo.clearFocus();
						// 隐藏软键盘
						PxDeviceUtil.hideSoftKeyboard(edit_memo);
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_dialog:
			dialog.dismiss();
			break;
		case R.id.iv_collection:
			MobclickAgent.onEventBegin(act, "dishesCollect");
			boolean isLogin = PxCacheData.getUser(act).isLogin();
			if (!isLogin) {
				PxToastUtil.showMessage(act, "请先登录再进行操作！");
			} else {
				MobclickAgent.onEvent(v.getContext(), "dishesCollect");// 收藏菜品点击加一
				PxHttp<PxHttpResponse> http = new PxHttp<PxHttpResponse>(act, PxHttpResponse.class);
				http.put("userId", userId);
				// 菜品Id
				http.put("dishesId", dishes.getDishesId());
				// The action follows the flag at send time: 0 when the dish is already a
				// favourite, 1 when it is not.
				if (dishes.isDishesIsCollection()) {
					http.put("action", String.valueOf(0));
				} else {
					http.put("action", String.valueOf(1));
				}
				http.setOnResponseListener(new PxHttp.OnResponseListener<PxHttpResponse>() {

					@Override
					public void result(PxHttpResponse response, boolean isCache) {
						if (response != null && response.getCode() == PxHttpResponse.OK) {
							// The flag is read before it is flipped, so the toast names the action
							// just done; a null or non-OK response leaves the flag and the icon
							// unchanged.
							if (dishes.isDishesIsCollection()) {
								// 已经收藏的点击会取消
								PxToastUtil.showMessage(act, "取消收藏");
							} else {
								// 还没收藏的点击后会提示收藏
								PxToastUtil.showMessage(act, "收藏成功");
							}
							dishes.setDishesIsCollection(!dishes.isDishesIsCollection());
							storeOrCancelFood();

						}
					}
				});
				// The request goes to the "food" module under the method name "storeOrCancelFood".
				http.startPost("food", "storeOrCancelFood");
			}
			break;
		}
	}

	/**
	 * The icon depends only on the dish's collection flag, so it is called again after each
	 * successful toggle.
	 */
	public void storeOrCancelFood() {
		if (dishes.isDishesIsCollection()) {
			iv_collection.setImageResource(R.drawable.collection_true);
		} else {
			iv_collection.setImageResource(R.drawable.collection_false);
		}
	}
}
