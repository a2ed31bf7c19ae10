/*
 * Static helpers for the ordering screen. They regroup dishes by type, register dishes and types
 * in ShopCart, record where each type's run of dishes starts, size the cart popup, decide whether
 * a touch dismisses the input row, and queue two kinds of notice so that only one animates at a
 * time. The barrage queue uses the static running and waiting lists and shared Animation objects,
 * while the join-notice queue uses lists the caller passes in. In both queues the end-of-animation
 * listener pops running and starts the next waiting item.
 */
package com.px.fxj.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.px.fxj.ShopCart;
import com.px.fxj.bean.BeanBarrage;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.bean.BeanFace2Face;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuUtil {
	/**
	 * Maps a dish type id to the index of its first dish in the list last given to goId2Type;
	 * entries from earlier calls are never cleared.
	 */
	public static HashMap<String, Integer> type2Position = new HashMap<String, Integer>();

	/**
	 * Barrage queue for startAnimation: running holds the one barrage being shown, and waiting
	 * holds the rest in arrival order.
	 */
	public static ArrayList<BeanBarrage> running = new ArrayList<BeanBarrage>();
	public static ArrayList<BeanBarrage> waiting = new ArrayList<BeanBarrage>();

	/**
	 * Shared exit effect: slides down three view heights while fading out and shrinking toward a
	 * point near the bottom-left, linearly over one second.
	 */
	public static AnimationSet hide =new AnimationSet(true);
	public static Animation show = new AlphaAnimation(0,1);
	static {
		show.setDuration(1000);
	}
	public static Animation alphaAnimation = new AlphaAnimation(1, 0);
	public static Animation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
			Animation.RELATIVE_TO_SELF, 0.1F, Animation.RELATIVE_TO_SELF, 1F);
	public static Animation translateAnimation  = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 3.0f);

	static {
		hide.addAnimation(translateAnimation);
		hide.addAnimation(alphaAnimation);
		hide.addAnimation(scaleAnimation);
		hide.setDuration(1000);
		hide.setInterpolator(new LinearInterpolator());
	}
	/***
	 * 根据菜品类别排序菜品
	 * 解决一个类别多个菜品分离的问题
	 *
	 * @param types
	 * @param dishes
	 * @return
	 */
	public static ArrayList<BeanDishes> sortAllDishesByType(List<BeanDishesType> types, List<BeanDishes> dishes) {
		// Output is ordered by types, then by the dishes' original order; for example types [A,B]
		// and dishes [b1,a1,b2] give [a1,b1,b2]. Types with an empty id and dishes that match no
		// type are dropped, and a type listed twice adds its dishes twice.
		ArrayList<BeanDishes> newDishes = new ArrayList<BeanDishes>();

		for (BeanDishesType type:types) {
			if(!type.getDishesTypeId().equals("")) {
				for (BeanDishes dish:dishes) {
					if(type.getDishesTypeId().equals(dish.getDishesType().getDishesTypeId()))
						newDishes.add(dish);
				}
			}
		}
		return newDishes;
	}
	
	/***
	 * 根据typeID 和 DishesID 确定种类位置
	 * @param allDishes
	 */
	public static void goId2Type(List<BeanDishes> allDishes){
		if (allDishes == null || allDishes.isEmpty()) return;
		String type = "";
		BeanDishes dish;
		// Assumes the list is already grouped by type, as sortAllDishesByType returns it; for dish
		// types [A,A,B,B,C] this records A→0, B→2, C→4. If a type appears again later, its entry
		// is replaced by the later index.
		for (int i = 0; i < allDishes.size(); i++) {
			dish =  allDishes.get(i);
			// Every dish is also registered in ShopCart by its id together with its type object.
			ShopCart.put(dish.getDishesId(), dish.getDishesType());
			if (i == 0) {
				type = dish.getDishesType().getDishesTypeId();
				type2Position.put(type, i);
			} else if (!type.equals(dish.getDishesType().getDishesTypeId())) {
				type = dish.getDishesType().getDishesTypeId();
				type2Position.put(type, i);
			}
		}
	}
	
	/***
	 * 根据ID存储菜单到ShopCart
	 * 
	 * @param allDishes
	 */
	public static void goId2Name(List<BeanDishes> allDishes) {
		// Null or empty input leaves ShopCart untouched.
		if (allDishes == null || allDishes.isEmpty()) return;
		for (int i = 0; i < allDishes.size(); i++) {
			String id = allDishes.get(i).getDishesId();
			BeanDishes beanDishes = allDishes.get(i);
			ShopCart.put(id, beanDishes);
		}
	}

	public static void setPopViewHeight(Context context, Adapter madapter, ListView lv_shopping_car, LinearLayout pop_view) {
		int listHeight = 0;
		//遍历实现获取listview的高度
		for (int j = 0; j < madapter.getCount(); j++) {
			// Each row is built by the adapter and measured with no constraints, so the sum is the
			// full content height; it is then capped at half the screen, so 900 px of rows on a
			// 1280 px screen gives 640.
			View v = madapter.getView(j, null, lv_shopping_car);
			v.measure(0, 0);
			listHeight += v.getMeasuredHeight();
		}
		//实际listview的高度不能超出屏幕一半
		if (listHeight > PxDeviceUtil.getScreenHeight(context) / 2)
			listHeight = PxDeviceUtil.getScreenHeight(context) / 2;

		//设置listview高度
		ViewGroup.LayoutParams params = lv_shopping_car.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = listHeight;
		lv_shopping_car.setLayoutParams(params);

		//设置PopWindow的高度
		ViewGroup.LayoutParams params_ll = pop_view.getLayoutParams();
		params_ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The popup gets the list height plus 40 dp converted to pixels.
		params_ll.height = listHeight + PxDeviceUtil.dip2px(context, 40);
		pop_view.setLayoutParams(params_ll);
	}


	/**
	 * 判断是否隐藏弹窗
	 */
	public static boolean isShouldHideInput(final Context context, final EditText input,final LinearLayout bottom_shopCar, RelativeLayout inputRl, View v, MotionEvent event) {
		// Returns true only when v is an EditText and the touch lands outside both the field and
		// the strip to its right on the same row; bounds are exclusive, so a touch exactly on an
		// edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else if (event.getX() > right && event.getX() < PxDeviceUtil.getScreenWidth(context)
					&& event.getY() > top && event.getY() < bottom) {
				// A touch right of the field acts as send: non-blank trimmed text goes to
				// WebSocketService.eggache with the current user id, then the keyboard and the
				// input row are hidden and false is returned.
				if (!input.getText().toString().trim().isEmpty())
					WebSocketService.eggache(context, PxCacheData.getUser(context).getUserId(), input.getText().toString().trim());
				PxDeviceUtil.hideSoftKeyboard(input);
				inputRl.setVisibility(View.GONE);
				if (ShopCart.getAll().size() > 0) {
					// 延迟0.5秒显示
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Checked again because the cart may have been emptied during the
							// delay.
							if (ShopCart.getAll().size() > 0)
								bottom_shopCar.setVisibility(View.VISIBLE);
						}
					}, 500);
				}
			} else {
				return true;
			}
		}
		return false;
	}

	public static synchronized void showNewUserJoinAnimotion(final BeanFace2Face beanFace2Face,final  TextView promot, final TextView newUserJoin, final Animation in, Animation out, final Animation out2,final ArrayList<BeanFace2Face> running,final ArrayList<BeanFace2Face> waiting) {
		// Only one notice plays at a time; while running holds one, a new notice is only queued,
		// and nothing starts.
		if (running.size() < 1)
			running.add(beanFace2Face);
		else {
			// The showing sequence takes it from the queue when its turn comes.
			waiting.add(beanFace2Face);
			return;
		}

		// Chain: out hides the prompt, then out_said swaps in the join text and plays in, then
		// in_said waits 3 s and plays out2, then out_listener2 either shows the next waiting
		// notice or brings the prompt back.
		Animation.AnimationListener in_said = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				newUserJoin.clearAnimation();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						newUserJoin.startAnimation(out2);
					}
				}, 3000);

			}
		};
		Animation.AnimationListener out_said = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				promot.setVisibility(View.GONE);
				newUserJoin.setText(beanFace2Face.getNewcomer().getNickName() + "加入了本次饭局");
				newUserJoin.setVisibility(View.VISIBLE);
				newUserJoin.startAnimation(in);
				promot.clearAnimation();
			}
		};

		Animation.AnimationListener out_listener2 = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (running.size()>0)
					running.remove(0);
				if (waiting.size() > 0) {
					newUserJoin.setText( waiting.get(0).getNewcomer().getNickName() + "加入了本次饭局");
					// in still carries in_said here, so a queued notice also leaves through out2
					// after 3 seconds and the chain goes on.
					newUserJoin.startAnimation(in);
					// It runs now, so a notice arriving meanwhile queues behind it.
					running.add(waiting.remove(0));
				} else {
					newUserJoin.setVisibility(View.GONE);
					promot.setVisibility(View.VISIBLE);
					// Clearing in's listener keeps the prompt's return from starting the 3 s out2
					// step again.
					in.setAnimationListener(null);
					promot.startAnimation(in);
				}
			}
		};

		// Listeners are set on the caller's Animation objects and replace any set before; they
		// must be in place before the prompt's exit starts the chain.
		out.setAnimationListener(out_said);
		in.setAnimationListener(in_said);
		out2.setAnimationListener(out_listener2);
		promot.startAnimation(out);
			}

	synchronized public static void startAnimation(final Activity context,final LinearLayout ll, final CircleImageView image,TextView text,	final BeanBarrage barrage )
	{
		// Only one barrage shows at a time; any other is appended to the static waiting list.
		if (running.size()<1)
		{
			running.add(barrage);
			ll.setVisibility(View.VISIBLE);
			ll.clearAnimation();
			ll.startAnimation(show);
			// The listener is set just after startAnimation; the animation begins on the next
			// frame, so onAnimationStart still reaches this listener, which refers to this
			// barrage.
			show.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
					BeanUser user= ShopCart.getBeanUserByUserId (barrage.getUserId());
					PxBitmapUtil.loadBitmap(context, user.getUserImage(), image);
					// Status 4 shows the dish name with "+1"; any other status shows "-1".
					if (barrage.getStatus() == 4) {
						text.setText(user.getUserName() + "  " + barrage.getName() + "+1");
					} else {
						text.setText(user.getUserName() + "  " + barrage.getName() + "-1");
					}
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					ll.setVisibility(View.GONE);


					ll.clearAnimation();
					ll.startAnimation(hide);
					// running must be emptied before the call below, or the next barrage would be
					// put back into waiting rather than shown.
					if(running.size()>0)
						running.remove(0);
					if (waiting.size()>0) {
						// The next barrage is started while still first in waiting and removed
						// only afterwards.
						startAnimation(context,ll,image,text,waiting.get(0));
						waiting.remove(0);
					}
				}
			});
		}
		else
		{
			waiting.add(barrage);
		}

	}


}
