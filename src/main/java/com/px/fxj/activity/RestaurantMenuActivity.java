/*
 * Runs the in-restaurant ordering screen for a shared table. It loads dish categories and dishes
 * (from cache first, otherwise by POST request), shows them as a category list beside a dish
 * fragment, and mirrors the shared cart held in ShopCart. onCreate shows the invite dialog, stops
 * the socket service, reads user, restaurant and table from cache, then calls initView before
 * getDishes. The socket service restarts only once dishes exist and a table number is cached.
 * Events posted to EventBus under tags such as refreshMenu, kickUser and showBarrage run on the
 * main thread and rebuild the avatars, cart popup, category counts and floating messages.
 */
package com.px.fxj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.activity.fargment.RestaurantDishesListFragment;
import com.px.fxj.adapter.DishInfoPopWindowAdapter;
import com.px.fxj.adapter.DishesTypesAdapter;
import com.px.fxj.adapter.TeamWorkAdpter;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanBarrage;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.bean.BeanFace2Face;
import com.px.fxj.bean.BeanKickUser;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanScreenMsg;
import com.px.fxj.bean.BeanSynergyMessage;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.GetRestaurantDishesListResponse;
import com.px.fxj.http.response.GetRestaurantDishesTypeResponse;
import com.px.fxj.service.WebSocketService;
import com.px.fxj.utils.MenuUtil;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.utils.PxToastUtil;
import com.px.fxj.utils.ShareUtils;
import com.px.fxj.view.CircleImageView;
import com.px.fxj.view.HeadFrameLayout;
import com.px.fxj.view.HorizontalListView;
import com.px.fxj.view.LoadingDialog;
import com.px.fxj.view.MyRelativeLayout;
import com.px.fxj.view.SynergyDialog;
import com.px.fxj.view.TanMuView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The xUtils annotations on this class and its fields supply the layout and bind the view fields
 * below, so those fields can be used only after injection has run.
 */
@ContentView(R.layout.activity_restaurant_menu)
public class RestaurantMenuActivity extends PxBaseActivity {

	@ViewInject(R.id.inputRl)
	private RelativeLayout inputRl;
	@ViewInject(R.id.bottom_shopCar)
	private LinearLayout bottom_shopCar;

	@ViewInject(R.id.first_in)
	private LinearLayout first_in;
	// 判断是否是第一次进入
	private boolean isFirstIn = true;

	/**
	 * Stays true until dishes are on screen. While it is true, closing the invite dialog lays a
	 * white cover over the window. getDishes or getAllDishes removes that cover and sets this to
	 * false.
	 */
	private boolean isLoading = true;
	/**
	 * Set by a long press on a diner avatar. While it is set, a tap on the avatar stored in
	 * tPosition kicks that user, and the back key clears the mark instead of leaving.
	 */
	private boolean remark = false;
	@ViewInject(R.id.head)
	private HeadFrameLayout head;
	@ViewInject(R.id.send)
	private TextView send;
	@ViewInject(R.id.input)
	private EditText input;
	@ViewInject(R.id.textNumber)
	private TextView textNumber;

	@ViewInject(R.id.checkmenu)
	private Button checkMenu;
	@ViewInject(R.id.head_pictures)
	private HorizontalListView hListView;
	@ViewInject(R.id.dishes_number)
	private TextView dishesNumber;
	@ViewInject(R.id.total_price)
	private TextView totalPrice;

	@ViewInject(R.id.headicon)
	private CircleImageView headicon;
	@ViewInject(R.id.msg)
	private TextView msg;
	@ViewInject(R.id.message)
	private TextView message;
	@ViewInject(R.id.barrage_ll)
	private LinearLayout barrage_ll;
	@ViewInject(R.id.popView)
	private LinearLayout popView;

	@ViewInject(R.id.sms)
	private ImageView sms;

	@ViewInject(R.id.promot)
	private TextView promot;
	@ViewInject(R.id.promot_ll)
	private LinearLayout promot_ll;
	@ViewInject(R.id.newUserJoin)
	private TextView newUserJoin;
	@ViewInject(R.id.typeList)
	private ListView typeList;

	@ViewInject(R.id.line_menu)
	private TextView line_menu;
	private RestaurantDishesListFragment restaurantDishesListFragment;
	@ViewInject(R.id.drawer_layout)
	private MyRelativeLayout drawer_layout;

	/**
	 * Created once, in the invite dialog's close callback, and only while loading. It is dismissed
	 * when dishes arrive.
	 */
	private LoadingDialog dialog;
	/**
	 * White view added to the window's decor view while dishes load, covering everything except
	 * the top 80dp. It is removed by getDishes' delayed task or by getAllDishes.
	 */
	private View mCover;
	private ViewGroup mRoot;

	private SynergyDialog synergyDialog;

	/**
	 * Whether the cart popup is open. The cart button, a tap on the cover and an emptied cart all
	 * update it.
	 */
	private boolean popIsShow = false;
	/**
	 * Handed to MenuUtil.showNewUserJoinAnimotion on every newUserJoin event, so their contents
	 * carry over from one join notice to the next.
	 */
	private ArrayList<BeanFace2Face> running = new ArrayList<>();
	private ArrayList<BeanFace2Face> waiting = new ArrayList<>();

	private String pop_msg = "";

	@ViewInject(R.id.lv_shopping_car)
	private SwipeMenuListView lv_shopping_car;
	@ViewInject(R.id.head_ll)
	private LinearLayout head_ll;
	private DishInfoPopWindowAdapter madapter;

	@ViewInject(R.id.cover)
	private TextView cover;

	/**
	 * Diner list behind TWAdapter. It is refilled in place (clear, then addAll) in initView,
	 * refreshCartInfo and kickUser, after which the adapter is notified.
	 */
	private List<BeanUser> users = new ArrayList<>();
	private TeamWorkAdpter TWAdapter;
	private String mId;

	/**
	 * Read from the cached "hotelId" key. It keys the dish and category caches and is sent with
	 * both menu requests.
	 */
	String restaurantId = "";
	String tableNumber = "";

	/**
	 * Category order used to sort every dish list. refreshTabNum also walks it to set per-category
	 * counts.
	 */
	private ArrayList<BeanDishesType> disheTyepes = new ArrayList<>();

	/**
	 * Menu dishes with prices. refreshTabNum prices cart entries from this list, so it must be
	 * filled before that method runs.
	 */
	private ArrayList<BeanDishes> allDishes = new ArrayList<>();

	protected Animation in;
	protected Animation out;

	protected Animation out2;
	protected Animation out3;

	private boolean isShow = true;

	/**
	 * Row of the avatar marked for kicking, or -1 when no avatar is marked.
	 */
	private int tPosition = -1;

	private DishesTypesAdapter dishesTypesAdapter;

	private Animation animationShow;
	private Animation animationHide;

	@Override
	protected void onResume() {

		super.onResume();

		if (isFirst) {
			EventBus.getDefault().post(new Object(), "dismiss");
			isFirst = false;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		in = AnimationUtils.loadAnimation(this, R.anim.in);
		// out and out2 load the same resource as separate Animation objects, and both are handed
		// to MenuUtil for the join notice.
		out = AnimationUtils.loadAnimation(this, R.anim.out);
		out2 = AnimationUtils.loadAnimation(this, R.anim.out);
		out3 = AnimationUtils.loadAnimation(this, R.anim.out2);

		// The invite dialog opens before any data loads. Its close callback depends on whether
		// loading has finished by then.
		synergy();

		// 进来后就取消服务
		WebSocketService.stopWebSocketService(this);

		mId = PxCacheData.getUser(this).getUserId();
		restaurantId = PxCacheBase.getString(this, "hotelId");
		log("restaurantId--->" + restaurantId);
		// The restaurant comes from cache by id, and the title is replaced only when its name is
		// non-empty.
		beanRestaurant = PxCacheData.getRestaurant(this, restaurantId);
		if (!TextUtils.isEmpty(beanRestaurant.getRestaurantName()))
			head.setTitleCharSequence(beanRestaurant.getRestaurantName());

		head.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RestaurantMenuActivity.this, "orderButtonReturn");
				onBackPressed();
			}
		});

		head.setRightImageRes(R.drawable.home);
		head.showRightImageView(true);
		head.showRightImageView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RestaurantMenuActivity.this, MainActivity2.class));
				finish();
			}
		});

		head.setmRightImageView2(R.drawable.user_head_me);
		head.showLeftImageView2(true);
		head.showRightImageView2(true);
		head.showRightImageView2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RestaurantMenuActivity.this, MeFragment.class));
			}
		});

		tableNumber = PxCacheBase.getString(this, "tableNumber");

		PxCacheBase.putBoolean(this, "isFace2face", false);

		// Kept for go2Share, which passes it to ShareUtils.
		mController = UMServiceFactory.getUMSocialService("--饭小荐");

		// initView must come first: getAllDishes calls refreshCartInfo, which notifies TWAdapter,
		// and initView is what creates it.
		initView();

		getDishes();

	}

	/**
	 * Creates the invite dialog lazily, once, and shows it on every call. Its close callback shows
	 * the first-visit guide until the user taps it; the persisted isNoFirstInMenu flag stops it
	 * from returning. If dishes are still loading, the callback also covers the window and creates
	 * the loading dialog.
	 */
	private void synergy() {
		if (synergyDialog == null) {
			synergyDialog = new SynergyDialog(this, R.style.Translucent_NoTitle2);
			synergyDialog.setDialogAction(new SynergyDialog.DialogAction() {
				@Override
				public void onClickFork() {
					if (!PxCacheBase.getBoolean(RestaurantMenuActivity.this, "isNoFirstInMenu")) {
						first_in.setVisibility(View.VISIBLE);
						first_in.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PxCacheBase.putBoolean(RestaurantMenuActivity.this, "isNoFirstInMenu", true);
								first_in.setVisibility(View.GONE);
							}

						});
					}
					if (isLoading) {
						Log.i(TAG, isLoading + "");
						mRoot = (ViewGroup) getWindow().getDecorView();
						// Removes a cover left by an earlier close, so only one cover is ever
						// attached.
						mRoot.removeView(mCover);
						mCover = new FrameLayout(RestaurantMenuActivity.this);
						mCover.setBackgroundColor(Color.WHITE);
						mRoot.addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
						params.topMargin = PxDeviceUtil.dip2px(RestaurantMenuActivity.this, 80);
						mCover.setLayoutParams(params);
						if (dialog == null) {
							dialog = new LoadingDialog(RestaurantMenuActivity.this, R.style.Translucent_NoTitle2);
							dialog.setCanceledOnTouchOutside(false);
							// The header row stays hidden until dishes load, when getDishes or
							// getAllDishes shows it again.
							head_ll.setVisibility(View.INVISIBLE);
						}
					}

				}
			});
		}
		synergyDialog.show();
		synergyDialog.setScanDes("扫描二维码,拼桌点菜");
	}

	@Override
	public void initView() {

		headHeight = PxDeviceUtil.dip2px(this, 150);

		// A taller layout is read as the soft keyboard closing. That restores what the sms button
		// hid: the bottom bar (only when the cart has items) and the prompt row, and it hides the
		// input row.
		drawer_layout.setOnKeyboardChangeListener(new MyRelativeLayout.KeyboardChangeListener() {
			@Override
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {
				if (h > oldh) {
					if (ShopCart.size() > 0)
						bottom_shopCar.setVisibility(View.VISIBLE);
					promot_ll.setVisibility(View.VISIBLE);
					inputRl.setVisibility(View.GONE);
				}
			}
		});

		users.clear();
		users.addAll(ShopCart.getUsers());
		// Shows at least 1 person, because the cart may list no users yet.
		promot.setText(getString(R.string.totalperson, users.size() > 0 ? users.size() : 1));
		TWAdapter = new TeamWorkAdpter(this, users);
		hListView.setAdapter(TWAdapter);
		// A tap on the avatar marked by a long press (remark set and same position) sends a kick
		// for that user and clears the mark. Any other tap opens that user's detail screen.
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (remark && tPosition == position) {
					WebSocketService.kickUser(RestaurantMenuActivity.this,
							((BeanUser) TWAdapter.getItem(position)).getUserId());
					remark = false;
					tPosition = -1;
				} else {
					Intent intent = new Intent();
					intent.setClass(RestaurantMenuActivity.this, PersonHeadDetailActivity.class);
					intent.putExtra("userId", ((BeanUser) TWAdapter.getItem(position)).getUserId());
					startActivity(intent);
				}
			}
		});

		// Every long press sets remark. Only the table owner can mark another user: that avatar's
		// count label is swapped for a shaking delete label and its position is stored. For other
		// users, or for the owner's own avatar, tPosition is left unchanged.
		hListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Restores the previously marked avatar before a new one is marked.
				if (remark && delete != null) {
					delete.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
				}
				remark = true;
				if (ShopCart.getBeanUserByUserId(mId).isUserOwner()
						&& !((BeanUser) TWAdapter.getItem(position)).getUserId().equals(mId)) {
					PxToastUtil.showMessage(RestaurantMenuActivity.this, "踢人");
					if (text != null && delete != null) {
						delete.setVisibility(View.GONE);
						text.setVisibility(View.VISIBLE);
					}

					tPosition = position;
					text = (TextView) view.findViewById(R.id.selectnumber);
					text.setVisibility(View.GONE);

					delete = (TextView) view.findViewById(R.id.delete_restaurantMenuActivity);
					delete.setVisibility(View.VISIBLE);
					Animation animation = shakeAnimation(Integer.MAX_VALUE);
					delete.startAnimation(animation);
				}
				return true;
			}
		});

	}

	/**
	 * Categories come from cache, or else from getAllTypes, which runs asynchronously. Cached
	 * dishes are shown after a one-second delay, which also drops the loading cover. If no dishes
	 * are cached, getAllDishes fetches them.
	 */
	private void getDishes() {
		disheTyepes.clear();
		disheTyepes.addAll(PxCacheData.getMenuDishesTypes(this, restaurantId));
		if (disheTyepes.size() > 0) {
			log("获取缓存所有分类成功------------->" + disheTyepes.size());
			refreshTypeList(disheTyepes);
		} else {
			getAllTypes();
		}
		// The adapter is still null when categories are being fetched, so no row can be selected
		// yet.
		if (dishesTypesAdapter != null) {
			dishesTypesAdapter.setSelect(0);
		}
		// The sort uses whatever categories are present now, which may be none while getAllTypes
		// is still pending.
		allDishes = MenuUtil.sortAllDishesByType(disheTyepes, PxCacheData.getDishesList(this, restaurantId));
		log("dishList------>" + allDishes.size());
		if (allDishes.size() > 0) {
			log("获取缓存所有菜品成功-------->");
			// If the invite dialog is still open when this runs, dialog is null and no cover
			// exists. Setting isLoading to false then keeps a later close from adding a cover.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					head_ll.setVisibility(View.VISIBLE);
					if (dialog != null) {
						mRoot.removeView(mCover);
						dialog.dismiss();
					}
					isLoading = false;
				}
			}, 1000);
			MenuUtil.goId2Type(allDishes);
			MenuUtil.goId2Name(allDishes);
			if (!TextUtils.isEmpty(tableNumber))
				WebSocketService.startWebSocketService(this);
			// The fragment gets its own freshly sorted list and replaces any earlier dish
			// fragment.
			restaurantDishesListFragment = new RestaurantDishesListFragment(
					MenuUtil.sortAllDishesByType(disheTyepes, allDishes));
			getSupportFragmentManager().beginTransaction().replace(R.id.dishFragment, restaurantDishesListFragment)
					.commit();

		} else {
			getAllDishes();
		}

	}

	/**
	 * The first call creates the adapter; later calls refill it. The click listener is set again
	 * on each call so it captures the list passed in. A click highlights the row and posts that
	 * category under "selectType".
	 */
	private void refreshTypeList(final ArrayList<BeanDishesType> disheTyepes) {

		if (dishesTypesAdapter == null) {
			dishesTypesAdapter = new DishesTypesAdapter(this, disheTyepes);
			typeList.setAdapter(dishesTypesAdapter);
		} else {
			dishesTypesAdapter.clear();
			dishesTypesAdapter.addAll(disheTyepes);
		}

		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dishesTypesAdapter.setSelect(position);
				EventBus.getDefault().post(disheTyepes.get(position), "selectType");
				log("dishesTypesAdapter-------------------->");
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the socket and dismisses the invite dialog, so neither outlives this screen.
		WebSocketService.stopWebSocketService(this);
		if (dishesTypesAdapter != null)
			dishesTypesAdapter.onDestory();

		barrage_ll.clearAnimation();

		if (synergyDialog != null) {
			synergyDialog.dismiss();
			synergyDialog = null;
		}

	}

	/**
	 * Rebuilds the avatars and the cart UI from ShopCart. An empty cart hides the bottom bar,
	 * divider, popup and cover, and resets popIsShow. A non-empty cart shows checkMenu if the
	 * current user has dishes or owns the table. It slides the bottom bar in only if the bar was
	 * hidden, refills the popup list and recomputes the popup's height.
	 */
	public void refreshCartInfo() {
		log("刷新头像---------->");
		users.clear();
		users.addAll(ShopCart.getUsers());
		promot.setText(getString(R.string.totalperson, users.size() > 0 ? users.size() : 1));
		TWAdapter.notifyDataSetChanged();
		log("users.size()->" + users.size());
		if (ShopCart.size() <= 0) {
			bottom_shopCar.setVisibility(View.GONE);
			bottom_shopCar.startAnimation(out3);
			line_menu.setVisibility(View.GONE);
			popView.setVisibility(View.GONE);
			cover.setVisibility(View.GONE);
			popIsShow = false;
		} else {
			if (!ShopCart.getDishesByUserId(mId).isEmpty()) {
				if (checkMenu.getVisibility() != View.VISIBLE)
					checkMenu.setVisibility(View.VISIBLE);
			} else if (ShopCart.getBeanUserByUserId(mId) != null && ShopCart.getBeanUserByUserId(mId).isUserOwner()) {
				checkMenu.setVisibility(View.VISIBLE);
			} else {
				checkMenu.setVisibility(View.GONE);
			}
			if (bottom_shopCar.getVisibility() == View.GONE) {
				bottom_shopCar.setVisibility(View.VISIBLE);
				bottom_shopCar.startAnimation(in);
				line_menu.setVisibility(View.VISIBLE);
			}
			// The popup adapter is created once and refilled on later calls. A null or empty cart
			// list leaves it cleared.
			if (madapter == null) {
				madapter = new DishInfoPopWindowAdapter(this, ShopCart.getAll());
				lv_shopping_car.setAdapter(madapter);
			} else {
				madapter.clear();
				List<BeanDishes> beanDishes = ShopCart.getAll();
				if (beanDishes != null && !beanDishes.isEmpty())
					madapter.addAllDishes(beanDishes);
			}
			MenuUtil.setPopViewHeight(this, madapter, lv_shopping_car, popView);
		}
	}

	/**
	 * Recomputes the total price and per-category counts. Each cart dish is matched by id to a
	 * menu dish and priced at the menu price. It takes the menu's category id and is registered
	 * again via addTypes after the types are cleared. Example: 2 of a dish at 15 plus 1 at 8 gives
	 * Price 38.
	 */
	private void refreshTabNum() {
		ShopCart.cleanTypes();
		List<BeanDishes> allOrderDishes = ShopCart.getAll();
		// Price is a field, so it must be reset here or each refresh would add onto the last
		// total.
		Price = 0;
		for (BeanDishes dishes : allOrderDishes) {
			for (BeanDishes dish : allDishes) {
				if (dishes.getDishesId().equals(dish.getDishesId())) {
					Price += dishes.getDishesNumber() * dish.getDishesPrice();
					dishes.getDishesType().setDishesTypeId(dish.getDishesType().getDishesTypeId());
					ShopCart.addTypes(dishes);
				}
			}
		}

		for (BeanDishesType type : disheTyepes) {
			log("disheTyepes---->" + disheTyepes.size());
			int number = ShopCart.getTypeCount2(type.getDishesTypeId());
			dishesTypesAdapter.setTypeNumberByTypeId(type.getDishesTypeId(), number);
			dishesTypesAdapter.notifyDataSetChanged();
		}
		// The total is stored in ShopCart first, and the label then reads it back through the
		// mustpay format.
		ShopCart.setTotalPrice(Price);

		dishesNumber.setText(ShopCart.size() + "");
		totalPrice.setText(getString(R.string.mustpay, ShopCart.getTotalPrice()));
	}

	private int Price;

	@Subscriber(mode = ThreadMode.MAIN, tag = "newUserJoin")
	private void newUserJoin(BeanFace2Face beanFace2Face) {
		// Passes the shared running and waiting lists plus three animations to MenuUtil, which
		// runs the join notice.
		MenuUtil.showNewUserJoinAnimotion(beanFace2Face, promot, newUserJoin, in, out, out2, running, waiting);
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "dishType")
	private void changeColor(BeanDishesType type) {
		log(" typeList.setSelection(i)----------------->");
		for (int i = 0; i < disheTyepes.size(); i++) {
			final int finalI = i;
			if (disheTyepes.get(i).getDishesTypeId().equals(type.getDishesTypeId())) {
				if (i < typeList.getFirstVisiblePosition()) {
					// Posted to the list's queue, so the selection runs after the work already
					// pending there.
					typeList.post(new Runnable() {
						@Override
						public void run() {
							typeList.requestFocusFromTouch();
							typeList.setSelection(finalI);
						}
					});
					log("typeList.setSelection(i);" + i);
				} else if (i > typeList.getLastVisiblePosition() - 1) {
					typeList.post(new Runnable() {
						@Override
						public void run() {
							typeList.requestFocusFromTouch();
							typeList.setSelection(typeList.getFirstVisiblePosition() + 1);
						}
					});
					log("typeList.setSelection(i+1);" + i);
				}

			}
		}

	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "finish")
	public void finishSelf(Object o) {
		finish();
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "refreshMenu")
	public void busRefreshCartInfo(Object o) {
		log("refreshMenu----->");
		refreshCartInfo();
		refreshTabNum();
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "kickUser")
	public void kickUser(BeanKickUser user) {
		if (user.getUserId().equals(mId)) {
			showDialog();
		} else {
			List<BeanUser> list = new ArrayList<BeanUser>();
			for (int i = 0; i < users.size(); i++) {
				if (!users.get(i).getUserId().equals(user.getUserId())) {
					list.add(users.get(i));
				}
			}
			users.clear();
			users.addAll(list);
			TWAdapter.notifyDataSetChanged();
		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "eggache")
	public void eggache(BeanScreenMsg msg) {
		// A sender missing from the cart still gets the message, with a fixed anonymous prefix and
		// no head image.
		if (msg != null) {
			TanMuView tanmu = new TanMuView(this);
			BeanUser user = ShopCart.getBeanUserByUserId(msg.getUserId());
			if (user != null) {
				tanmu.setHeadImage(user.getUserImage());
				tanmu.setMessage(user.getUserName() + "说:" + msg.getName());
			} else {
				tanmu.setMessage("无名氏说:" + msg.getName());
			}
			tanmu.addtoActivity(this);

		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "showBarrage")
	public void showBarrage(BeanBarrage barrage) {
		// Status 1 marks the sender as done before the message is shown; a sender not in the cart
		// has nothing to mark.
		if (barrage != null && barrage.getStatus() == 1 && ShopCart.getBeanUserByUserId(barrage.getUserId()) != null) {
			ShopCart.getBeanUserByUserId(barrage.getUserId()).setIsDone(true);
			TWAdapter.notifyDataSetChanged();
		}

		// Every non-null barrage is shown, whatever its status.
		if (barrage != null)
			barrage(barrage);
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "systemMessage")
	public void showMessage(BeanSynergyMessage beanSynergyMessage) {
		// A null event is ignored, and the last text is kept in pop_msg.
		if (beanSynergyMessage != null) {
			pop_msg = beanSynergyMessage.getMessage();
			msg.setText(pop_msg);
		}
	}

	/**
	 * Shows a floating message for a cart member by status: 1 done ordering, 2 urging an order, 3
	 * likes the dish named in the barrage. Statuses 4 and 5 run MenuUtil's animation in the
	 * barrage strip instead, and any other status shows nothing. Nothing is shown when the barrage
	 * is null or its sender is not in the cart.
	 */
	public void barrage(BeanBarrage barrage) {
		TanMuView tanMuView = new TanMuView(this);

		if (barrage == null) {
			return;
		}
		BeanUser user = ShopCart.getBeanUserByUserId(barrage.getUserId());
		if (user == null) {
			return;
		}

		tanMuView.setHeadImage(user.getUserImage());

		switch (barrage.getStatus()) {
		case 1:

			tanMuView.setMessage(user.getUserName() + ": 点好了!");
			tanMuView.addtoActivity(this);

			break;
		case 2:
			tanMuView.setMessage(user.getUserName() + ": 快点下单啦,饿死了!");
			tanMuView.addtoActivity(this);

			break;
		case 3:

			tanMuView.setMessage(user.getUserName() + ": 我喜欢 " + barrage.getName());
			tanMuView.addtoActivity(this);

			break;
		case 4:
			MenuUtil.startAnimation(this,barrage_ll,headicon,message,barrage);
			break;
		case 5:
			MenuUtil.startAnimation(this,barrage_ll,headicon,message,barrage);
			break;

		default:
			break;
		}

	}

	@OnClick({ R.id.visit_friend, R.id.checkmenu, R.id.cart, R.id.sms, R.id.ib_search_menu })
	public void myClick(View v) {

		// xUtils routes clicks on the five ids in the annotation to this method.
		switch (v.getId()) {
		case R.id.visit_friend:

			MobclickAgent.onEvent(this, "togetherOrderingCount");

			synergyDialog.setScanDes("扫描二维码,拼桌点菜");
			synergyDialog.show();

			break;
		// 发送弹幕
		case R.id.sms:
			MobclickAgent.onEvent(this, "orderComeStServeCount");

			// Clears leftover text before the input row opens.
			if (!input.getText().toString().trim().isEmpty())
				input.setText("");
			if (ShopCart.size() > 0)
				bottom_shopCar.setVisibility(View.GONE);
			promot_ll.setVisibility(View.GONE);

			inputRl.setVisibility(View.VISIBLE);
			input.requestFocus();
			PxDeviceUtil.displaySoftKeyboard(input);

			// The send label switches to cancel while the trimmed text is empty, and the counter
			// shows the trimmed length, e.g. "hi " shows 2/13.
			input.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String str = input.getText().toString().trim();
					if (str.length() != 0) {
						send.setText("发送");
					} else {
						send.setText("取消");
					}
					textNumber.setText(str.length() + "/13");
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(RestaurantMenuActivity.this, "orderComeStServeSendCount");

					String str = input.getText().toString().trim();
					// Empty text just closes the input row without sending anything.
					if (!str.isEmpty())
						WebSocketService.eggache(RestaurantMenuActivity.this, mId, str);
					if (ShopCart.size() > 0)
						bottom_shopCar.setVisibility(View.VISIBLE);
					promot_ll.setVisibility(View.VISIBLE);
					inputRl.setVisibility(View.GONE);
					PxDeviceUtil.hideSoftKeyboard(input);

				}
			});

			break;
		case R.id.ib_search_menu:
			MobclickAgent.onEvent(this, "dishesSearchCount");
			startActivity(new Intent(this, InRestaurantSearchActivity.class));
			break;
		// 跳转到已下单界面
		case R.id.checkmenu:
			MobclickAgent.onEvent(this, "accomplishCount");

			// Tells the socket that this user has finished ordering, with an empty message, and
			// then opens the ordered-menu screen.
			WebSocketService.orderReady(this, mId, "");
			Intent in = new Intent(this, CheckOrderedMenuActivity.class);
			startActivity(in);
			break;
		case R.id.cart:

			MobclickAgent.onEvent(this, "shoppingCartCount");

			// The popup opens only when the cart has items. The closing branch returns early, so
			// the swipe menu below is set up only when the popup opens.
			if (ShopCart.getAll().size() > 0) {
				if (!popIsShow) {
					cover.setVisibility(View.VISIBLE);
					cover.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popIsShow = false;
							cover.setVisibility(View.GONE);
							Animation animationOut = AnimationUtils.loadAnimation(RestaurantMenuActivity.this,
									R.anim.out2);
							popView.startAnimation(animationOut);
							animationOut.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									popView.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});

						}
					});
					popIsShow = true;
					Animation animationIn = AnimationUtils.loadAnimation(RestaurantMenuActivity.this, R.anim.in);
					popView.startAnimation(animationIn);
					animationIn.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							popView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});

				} else {
					popIsShow = false;
					Animation animationOut = AnimationUtils.loadAnimation(RestaurantMenuActivity.this, R.anim.out2);
					popView.startAnimation(animationOut);
					animationOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							popView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					cover.setVisibility(View.GONE);
					return;
				}

				// Only the table owner gets the swipe-to-delete-all menu on cart rows.
				if (ShopCart.getBeanUserByUserId(mId) != null && ShopCart.getBeanUserByUserId(mId).isUserOwner()) {
					SwipeMenuCreator creator = new SwipeMenuCreator() {

						@Override
						public void create(SwipeMenu swipeMenu) {

							SwipeMenuItem deleteItem = new SwipeMenuItem(RestaurantMenuActivity.this);
							deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
							deleteItem.setTitle("全部删除");
							deleteItem.setTitleColor(Color.WHITE);
							deleteItem.setTitleSize(18);
							deleteItem.setWidth(PxDeviceUtil.dip2px(RestaurantMenuActivity.this, 90));
							swipeMenu.addMenuItem(deleteItem);
						}
					};
					lv_shopping_car.setMenuCreator(creator);
					lv_shopping_car.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
							switch (index) {
							case 0:

								List<BeanDishes> dishList = ShopCart.getAll();

								// position indexes ShopCart.getAll(), so the adapter must list the
								// cart in that same order.
								BeanDishes bean = dishList.get(position);

								// Sends the row's whole quantity for removal, then drops the row
								// locally and resizes the popup.
								WebSocketService.decDish(RestaurantMenuActivity.this, mId, bean.getDishesId(),
										bean.getDishesNumber());

								madapter.delete(position);
								MenuUtil.setPopViewHeight(RestaurantMenuActivity.this, madapter, lv_shopping_car,
										popView);
								break;
							}
							return false;
						}
					});
				}
			} else {
				PxToastUtil.showMessage(RestaurantMenuActivity.this, "呜呜...小荐的车车里没有东西!");
			}
			break;
		}
	}

	/**
	 * The dialog can't be cancelled, so its only button, which returns to the main screen and
	 * finishes this one, is the only way out.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("亲:");
		builder.setMessage("您,被踢了");
		builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(RestaurantMenuActivity.this, MainActivity2.class));
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Labels of the currently marked avatar, kept so the count label can be restored when the mark
	 * is cleared.
	 */
	private TextView text;
	private TextView delete;

	/**
	 * 抖动的动画，cycleTimes为抖动的次数
	 */
	private Animation shakeAnimation(int cycleTimes) {
		// CycleInterpolator gives sin(2π·cycles·t), so the view swings between −3 and +3 px.
		// Example: cycleTimes 3 gives three swings within the 1000 ms duration.
		Animation translateAnimation = new TranslateAnimation(0, 3, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(cycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 before the first press.
	 */
	long time;

	/**
	 * 系统返回键事件
	 */
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "orderBackReturn");

		// A long-press mark is cleared first, and this press does not count toward exiting.
		if (remark) {
			if (delete != null && text != null) {
				delete.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
			}
			remark = false;
		} else {
			// Two presses less than 1000 ms apart exit. Example: a press at t and another at t+600
			// ms exits; a second press at t+1500 ms shows the hint again and restarts the window.
			if (time == 0) {
				PxToastUtil.showMessage(this, "再按一次返回键退出菜单");
				time = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - time < 1 * 1000) {
				super.onBackPressed();
			} else {
				time = System.currentTimeMillis();
				PxToastUtil.showMessage(this, "再按一次返回键退出菜单");
			}
		}
	}

	/**
	 * Same steps as onBackPressed, but leaving goes through back(null) and returns false. It
	 * returns true whenever the screen stays open.
	 */
	private boolean goback() {
		if (remark) {
			if (delete != null && text != null) {
				delete.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
			}
			remark = false;
		} else {
			if (time == 0) {
				PxToastUtil.showMessage(this, "再按一次返回键退出菜单");
				time = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - time < 1 * 1000) {
				back(null);
				return false;
			} else {
				time = System.currentTimeMillis();
				PxToastUtil.showMessage(this, "再按一次返回键退出菜单");
			}
		}
		return true;
	}

	/**
	 * POSTs hotel/getDishesCategory with restaurantId. An OK result replaces the categories,
	 * caches them and refreshes the list. Any other code shows the server's message, and a null
	 * result does nothing.
	 */
	public void getAllTypes() {
		PxHttp<GetRestaurantDishesTypeResponse> pxHttp = new PxHttp<GetRestaurantDishesTypeResponse>(this,
				GetRestaurantDishesTypeResponse.class);
		pxHttp.put("restaurantId", restaurantId);
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetRestaurantDishesTypeResponse>() {
			@Override
			public void result(GetRestaurantDishesTypeResponse result, boolean isCache) {
				if (result != null) {

					if (result.getCode() == GetRestaurantDishesTypeResponse.OK) {
						disheTyepes.clear();
						disheTyepes.addAll(result.getDishesTypes());
						PxCacheData.cacheMenuDishesTypes(RestaurantMenuActivity.this, restaurantId, disheTyepes);
						refreshTypeList(disheTyepes);

					} else {
						PxToastUtil.showMessage(RestaurantMenuActivity.this, result.getMessage());
					}
				}
			}
		});
		pxHttp.startPost("hotel", "getDishesCategory");

	}

	public void getAllDishes() {
		PxHttp<GetRestaurantDishesListResponse> pxHttp = new PxHttp<GetRestaurantDishesListResponse>(RestaurantMenuActivity.this,
				GetRestaurantDishesListResponse.class);
		// An empty category id goes with the restaurant id.
		pxHttp.put("dishesTypeId", "");
		pxHttp.put("restaurantId", restaurantId);
		pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<GetRestaurantDishesListResponse>() {
			@Override
			public void result(GetRestaurantDishesListResponse result, boolean isCache) {
				if (result != null) {
					if (result.getCode() == GetRestaurantDishesListResponse.OK) {
						allDishes.clear();
						// The sort uses the categories present when the response arrives.
						allDishes.addAll(MenuUtil.sortAllDishesByType(disheTyepes, result.getDishes()));
						log("result.getDishes()---------->" + result.getDishes().size());
						MenuUtil.goId2Type(allDishes);
						MenuUtil.goId2Name(allDishes);
						// Runs after allDishes is filled, because refreshTabNum prices the cart
						// from it.
						busRefreshCartInfo(new Object());
						PxCacheData.dishesList(RestaurantMenuActivity.this, allDishes, restaurantId);
						head_ll.setVisibility(View.VISIBLE);
						// mRoot is set only if the invite dialog was closed while loading, which
						// is also the only time a cover exists.
						if (mRoot != null)
							mRoot.removeView(mCover);
						if (dialog != null)
							dialog.dismiss();
						isLoading = false;
						if (!TextUtils.isEmpty(tableNumber))
							WebSocketService.startWebSocketService(RestaurantMenuActivity.this);
						restaurantDishesListFragment = new RestaurantDishesListFragment(
								MenuUtil.sortAllDishesByType(disheTyepes, allDishes));
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.dishFragment, restaurantDishesListFragment).commit();

					} else {
						PxToastUtil.showMessage(RestaurantMenuActivity.this, "亲,您的网络不给力哦!");
					}
				}
			}
		});
		pxHttp.startPost("hotel", "getDishesList");
	}

	/**
	 * Gates the one-time "dismiss" post in onResume.
	 */
	private boolean isFirst = true;
	// 第一次离开
	private boolean isFirstOut = true;
	// 第一次进入
	private boolean isFirstInIn = true;

	private int headHeight;// px

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN goes through the normal Activity dispatch. Other actions go to the window
		// first and fall back to onTouchEvent, the same order the base Activity uses after its
		// down-only hook.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			getCurrentFocus();
			return super.dispatchTouchEvent(ev);
		} else {
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			} else {
				return onTouchEvent(ev);
			}
		}
	}

	public void showHead() {
		// The isShow guard means repeated calls leave the view alone once it is already in the
		// requested state.
		if (!isShow) {
			isShow = true;
			head_ll.setVisibility(View.VISIBLE);
		}
	}

	public void hideHead() {
		if (isShow) {
			isShow = false;
			head_ll.setVisibility(View.GONE);
		}
	}

	private BeanRestaurant beanRestaurant;

	private UMSocialService mController;

	public void go2Share() {
		// Builds ShareUtils on mController, which onCreate sets up, and shares to the SHARE_MEDIA
		// target chosen below.
		ShareUtils share = new ShareUtils(RestaurantMenuActivity.this, mController);
		share.setWXToSocialSDK("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", "-->from饭小荐", "亲,来一起点餐吧!", "");
		share.share(SHARE_MEDIA.WEIXIN);

	}
}
