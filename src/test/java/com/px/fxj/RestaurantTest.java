/*
 * Covers the restaurant detail screen and its map: details opened from the nearby list, unknown
 * and missing ids, ordering with the server unreachable, the phone chooser, a restaurant with no
 * phone or address, map position and web navigation, per-user collecting, and sharing. Screens are
 * opened through helpers of the base class against the stub server's data for ids 1, 2, 9 and 99.
 * Assertions read views, started intents, the resource ids that drawables were created from,
 * toasts, dialogs and popups through Robolectric shadows. Shares are read back from WeChatStandIn,
 * which is reset first.
 */
package com.px.fxj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.px.fxj.activity.MainActivity2;
import com.px.fxj.activity.MapRestaurantActivity;
import com.px.fxj.activity.RestaurantActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.common.Constants;
import com.px.fxj.utils.PxCacheData;
import com.umeng.socialize.WeChatStandIn;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restaurant details, call, map and navigation, collect, share (jobs 5-8, 10). */
public class RestaurantTest extends BrowseSteps {

	/**
	 * Casts the view found under root to TextView; a ClassCastException means the id names another
	 * kind of view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the ImageView's drawable was built from, so icon states can be
	 * compared with R.drawable constants.
	 */
	private static int icon(RestaurantActivity r, int id) {
		return shadowOf(((ImageView) r.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void nearbyRestaurantShowsItsDetailsAndRecommendedDishes() throws Exception {
		MainActivity2 home = start(MainActivity2.class);
		final ListView near = (ListView) home.findViewById(R.id.listView_restaurant);
		// The nearby list fills asynchronously; more than two rows are awaited before row 1 is
		// clicked.
		waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() > 2);
		clickItem(near, 1);
		RestaurantActivity r = loaded(follow(home, RestaurantActivity.class));

		ListView list = (ListView) r.findViewById(R.id.lv_restaurant);
		assertTrue(list.isShown());
		View head = header(r);
		assertEquals("陈麻婆豆腐", text(head, R.id.tv_restaurant_name));
		assertEquals("人均￥ 62.0元", text(head, R.id.tv_person_price));
		assertEquals("青羊区西玉龙街197号", text(head, R.id.tv_restaurant_address));
		assertEquals("10:00-21:30", text(head, R.id.tv_restaurant_business_time));
		assertEquals("停车位: 有", text(head, R.id.tv_restaurantHasCarSpace));
		assertEquals(3, ((ViewPager) head.findViewById(R.id.viewPager_imgs)).getAdapter().getCount());
		LinearLayout stars = (LinearLayout) head.findViewById(R.id.ll_level);
		// The fifth star slot is visible and shows half_xing.
		assertEquals(View.VISIBLE, stars.getChildAt(4).getVisibility());
		assertEquals(R.drawable.half_xing, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());

		// One header row plus six dishes: the adapter counts the header, so the first dish sits at
		// position 1.
		assertEquals(1 + 6, list.getAdapter().getCount());
		assertEquals("米饭", ((BeanDishes) list.getAdapter().getItem(1)).getDishesName());
		// the whole menu is fetched for the menu screen too, once the page shows
		waitFor(() -> PxCacheData.getDishesList(r, "1").size() == 9 && PxCacheData.getMenuDishesTypes(r, "1").size() == 5);
	}

	@Test
	public void unknownRestaurantSaysSo() throws Exception {
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		unknown.putExtra("restaurantId", "99");
		// setup runs the activity through resume, which starts the lookup for "99"; its answer
		// comes later, hence the wait.
		org.robolectric.Robolectric.buildActivity(RestaurantActivity.class, unknown).setup();
		waitFor(() -> ShadowToast.showedToast("餐厅不存在"));

		Intent noId = new Intent(RuntimeEnvironment.getApplication(), RestaurantActivity.class);
		// With no restaurantId extra, the toast already shows when setup returns, so it is
		// asserted without waiting.
		org.robolectric.Robolectric.buildActivity(RestaurantActivity.class, noId).setup();
		assertTrue(ShadowToast.showedToast("此餐厅不存在!"));
	}

	@Test
	public void orderingWithoutATableGivesTheListBack() throws Exception {
		RestaurantActivity r = openRestaurant("1");
		// The property is changed after the page has loaded, so only the order request goes to
		// loopback port 1 and fails to connect.
		System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
		r.findViewById(R.id.ll_bottom).performClick();
		waitFor(() -> ShadowToast.showedToast("亲,您的网络不给力哦!"));
		// After the failure no dialog stays open and the dish list is still on screen.
		assertFalse(latestDialog().isShowing());
		assertTrue(r.findViewById(R.id.lv_restaurant).isShown());
	}

	@Test
	public void callingOffersEachNumberAndDials() throws Exception {
		RestaurantActivity r = openRestaurant("1");
		header(r).findViewById(R.id.linearLayout_call_phone).performClick();
		Dialog chooser = latestDialog();
		// The chooser's number list is the first child of its content frame.
		ListView numbers = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		// Restaurant 1 has two numbers; tapping the first dials it and closes the chooser.
		assertEquals(2, numbers.getAdapter().getCount());
		clickItem(numbers, 0);
		Intent dial = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02887317216", dial.getDataString());
		assertFalse(chooser.isShowing());

		// Restaurant 2 has a single number, so the tap dials at once with no chooser.
		RestaurantActivity one = openRestaurant("2");
		header(one).findViewById(R.id.linearLayout_call_phone).performClick();
		assertEquals("tel:02886661234", shadowOf(one).getNextStartedActivity().getDataString());
	}

	@Test
	public void restaurantWithoutPhoneOrPositionSaysSo() throws Exception {
		RestaurantActivity r = openRestaurant("9");
		View head = header(r);
		// The call row is hidden for restaurant 9, yet a direct click still answers with a toast
		// instead of dialling.
		assertEquals(View.GONE, head.findViewById(R.id.linearLayout_call_phone).getVisibility());
		head.findViewById(R.id.linearLayout_call_phone).performClick();
		assertEquals("电话号码有误！", ShadowToast.getTextOfLatestToast());
		head.findViewById(R.id.ll_address).performClick();
		assertEquals("此餐厅未提供具体地址", ShadowToast.getTextOfLatestToast());
		// Neither click on restaurant 9 started an activity.
		assertEquals(null, shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void mapShowsTheRestaurantAndOffersWebNavigation() throws Exception {
		RestaurantActivity r = openRestaurant("1");
		header(r).findViewById(R.id.ll_address).performClick();
		MapRestaurantActivity map = follow(r, MapRestaurantActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview)).getMap();
		assertEquals(30.5741, baidu.getLocationData().latitude, 1e-9);
		assertEquals(104.0679, baidu.getLocationData().longitude, 1e-9);
		// Zoom level must be exactly 19.
		assertEquals(19f, baidu.getMapStatus().zoom, 0f);
		assertEquals("青羊区西玉龙街197号", text(map.getWindow().getDecorView(), R.id.tv_address));

		map.findViewById(R.id.rl_look).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is drained after the positive button before the started intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent web = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("api.map.baidu.com", web.getData().getHost());
		// The destination must begin with the restaurant's latitude and longitude; anything after
		// them is not checked.
		assertTrue(web.getData().getQueryParameter("destination").startsWith("latlng:30.5741,104.0679"));
	}

	/** Each screen first shows the restaurant as cached by the one before, then as the server reports it. */
	@Test
	public void collectingNeedsLoginAndIsKeptPerUser() throws Exception {
		RestaurantActivity out = openRestaurant("1");
		out.findViewById(R.id.iv_collect).performClick();
		// Logged out, the collect click only shows the login toast.
		assertEquals("请先登录再操作！", ShadowToast.getTextOfLatestToast());

		logIn("13900000001");
		final RestaurantActivity a = openRestaurant("1");
		// A freshly logged-in user starts with the restaurant not collected.
		assertEquals(R.drawable.nocollection, icon(a, R.id.iv_collect));
		a.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> icon(a, R.id.iv_collect) == R.drawable.collection);
		// A new screen for the same user also ends collected, so the state outlives the screen
		// that set it.
		final RestaurantActivity a2 = openRestaurant("1");
		waitFor(() -> icon(a2, R.id.iv_collect) == R.drawable.collection);

		logIn("13900000002");
		// A second user sees restaurant 1 uncollected, so collecting is stored per user.
		final RestaurantActivity b = openRestaurant("1");
		waitFor(() -> icon(b, R.id.iv_collect) == R.drawable.nocollection);

		logIn("13900000001");
		final RestaurantActivity a3 = openRestaurant("1");
		waitFor(() -> icon(a3, R.id.iv_collect) == R.drawable.collection);
		// Uncollecting returns the icon to nocollection, and a fresh screen agrees.
		a3.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> icon(a3, R.id.iv_collect) == R.drawable.nocollection);
		final RestaurantActivity a4 = openRestaurant("1");
		waitFor(() -> icon(a4, R.id.iv_collect) == R.drawable.nocollection);
	}

	@Test
	public void sharingSendsNameAddressAndLink() throws Exception {
		// Clearing the last captured share means the wait below can only be met by this test's
		// share.
		WeChatStandIn.reset();
		RestaurantActivity r = openRestaurant("1");
		r.findViewById(R.id.iv_share).performClick();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		assertEquals(R.drawable.share, icon(r, R.id.iv_share));
		// The first grid item must share to SHARE_MEDIA.WEIXIN.
		clickItem((GridView) panel.getContentView().findViewById(R.id.share_grid), 0);
		waitFor(() -> WeChatStandIn.getLastSharePlatform() != null);
		assertEquals(SHARE_MEDIA.WEIXIN, WeChatStandIn.getLastSharePlatform());
		BaseShareContent sent = (BaseShareContent) WeChatStandIn.getLastShareMedia();
		assertEquals("陈麻婆豆腐", sent.getTitle());
		assertEquals("青羊区西玉龙街197号", sent.getShareContent());
		// The link is the server's base URL plus the list page, with hotelid set to the restaurant
		// id.
		assertEquals(server.baseUrl() + "/list/index.html?hotelid=1", sent.getTargetUrl());
		assertFalse(panel.isShowing());
		// The share icon shows share while the panel is open and noshare once a share closes it.
		assertEquals(R.drawable.noshare, icon(r, R.id.iv_share));

		r.findViewById(R.id.iv_share).performClick();
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(again.isShowing());
		// fl_closeShare closes the panel without sharing, and the icon returns to noshare.
		r.findViewById(R.id.fl_closeShare).performClick();
		assertFalse(again.isShowing());
		assertEquals(R.drawable.noshare, icon(r, R.id.iv_share));
	}
}
