/*
 * Keeps one WebSocket connection to an event-bus server for a shared ordering session, and turns
 * its traffic into local cart changes and EventBus posts. Static helpers build a protocol bean and
 * serialize it with Gson. They rewrite its "body" field as a JSON string and pass the text to
 * startWebSocketService, which carries it in an Intent extra. onStartCommand sends that text,
 * connecting first on a worker thread if needed; the worker blocks in connectServer until the
 * connect callback releases a semaphore. On connect, the callback installs the incoming-message
 * handler, starts the heartbeat loop in run, and sends register, join and usually sync. mAddress
 * is static and shared by the static senders and the instance, and it is only filled in by
 * connectServer.
 */
package com.px.fxj.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.px.fxj.PxApplication;
import com.px.fxj.R;
import com.px.fxj.ShopCart;
import com.px.fxj.activity.MyOrderActivity2;
import com.px.fxj.activity.OrderDetailOrderActivity;
import com.px.fxj.activity.OrderSubmitFailActivity;
import com.px.fxj.bean.BeanAddOrDescDishes;
import com.px.fxj.bean.BeanBarrage;
import com.px.fxj.bean.BeanBarrageProtocol;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanFace2Face;
import com.px.fxj.bean.BeanKickUser;
import com.px.fxj.bean.BeanKickUserProtocol;
import com.px.fxj.bean.BeanMark;
import com.px.fxj.bean.BeanMarkProtocol;
import com.px.fxj.bean.BeanMemo;
import com.px.fxj.bean.BeanNewUser;
import com.px.fxj.bean.BeanNewUserProtocol;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.bean.BeanScreenMsg;
import com.px.fxj.bean.BeanScreenMsgProtocol;
import com.px.fxj.bean.BeanSubmitOrder;
import com.px.fxj.bean.BeanSynergyDishProtocol;
import com.px.fxj.bean.BeanSynergyMessage;
import com.px.fxj.bean.BeanSynergyMessageProtocol;
import com.px.fxj.bean.BeanSynergyOrder;
import com.px.fxj.bean.BeanSynergyOrderResult;
import com.px.fxj.bean.BeanSynergySubmitProtocol;
import com.px.fxj.bean.BeanSysMsg;
import com.px.fxj.bean.BeanSysMsgData;
import com.px.fxj.bean.BeanSysMsgProtocol;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.bean.BeanUserOrders;
import com.px.fxj.bean.BeanValue;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxNetworkUtil;
import com.px.fxj.utils.PxToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * A started-only service whose Runnable side is the heartbeat and reconnect loop; connectServer,
 * disconnect, onDestroy, the onStartCommand workers and the reconnect block in run all synchronize
 * on this instance.
 */
public class WebSocketService extends Service implements Runnable {
	/**
	 * Volatile because the connect callback thread writes it while the heartbeat thread, the
	 * onStartCommand workers and the main thread read it.
	 */
	private volatile WebSocket			mWebSocket;
	private TelephonyManager 			mTelephonyManager;
	private PhoneStateListener			mPhoneStateListener;
	private static Gson 				mGson = new Gson();
	private NetStatusReceiver			mNetStatusReceiver;
	/**
	 * Updated after each send from onStartCommand; the heartbeat sends a ping only once this is
	 * older than keepAliveInterval.
	 */
	private long						mLastActiveTime = System.currentTimeMillis();
	/**
	 * 2 * 1000 = 2000 ms, used both as the idle threshold and as the sleep after each ping.
	 */
	private static int					keepAliveInterval = 2 * 1000;
	/**
	 * Loop flag for run: set true on each successful connect and false in onDestroy, so the
	 * heartbeat thread exits on its next check.
	 */
	private boolean 					mHeartBeatStart;
	private Thread 						mThread;
	private Handler 					mErrorMessageHandler;
	private PowerManager.WakeLock		wakeLock;
	private AsyncHttpClient				client = AsyncHttpClient.getDefaultInstance();
	/**
	 * Counts sockets opened by this instance: incremented in onCompleted, decremented in
	 * disconnect, reset in onCreate and onDestroy; only its logging reads it.
	 */
	private AtomicInteger				connectedSocket = new AtomicInteger(0);
	/**
	 * 域名
	 */
	private static final String 	HOST = "ws://203.0.113.14:8800/ws_eventbus";
	/**
	 * Value of the outer "type" field for every message published to mAddress.
	 */
	private static final String 	PUBLISH = "publish";
	private static final int 		ERROR = 1;
	/**
	 * Codes written to the "type" field inside the body; the incoming switch in onStringAvailable
	 * dispatches on the same codes.
	 */
	private static final int 		ADD_OR_DESC_DISH = 1;
	private static final int 		SUBMIT_ORDER = 2;
	private static final int 		SUBMIT_ORDER_RESULT = 3;
	private static final int 		SYNC = 4;
	private static final int 		NEW_USER = 5;
	private static final int 		KICK = 6;
	private static final int 		BARRAGE = 7;
	private static final int 		MESSAGE = 8;
	/**
	 * FACE2FACE is a body type, while EGGACHE is a status value inside BARRAGE bodies, so the two
	 * can share 9 without clashing.
	 */
	private static final int 		FACE2FACE = 9;
	private static final int 		EGGACHE = 9;
	private static final int 		SYS_MSG = 10;
	private static final int 		MARK = 11;

	private static final String 	EXTRA_ADDRESS = "address";
	private static final String 	EXTRA_TYPE = "type";
	private static final String 	EXTRA_BODY = "body";
	private static final String 	EXTRA_DATA = "data";
	private static final String 	EXTRA_CODE = "code";
	private static final String 	EXTRA_NICKNAME = "nickname";
	private static final String 	EXTRA_USERID = "userId";
	
	/**
	 * Static, so the static senders can use it. It is read from the cache key "address" on each
	 * connectServer call and stays null until then. isSynergy expects three "_"-separated parts.
	 */
	private static String			mAddress;
	/**
	 * Set by disconnect and onDestroy and cleared on connect; while true, onStringAvailable drops
	 * every incoming payload.
	 */
	private volatile boolean 		isClose;/* websocket中断了啊 */
	/**
	 * Set once in onDestroy; onStartCommand workers that get the lock afterwards skip connecting.
	 */
	private volatile boolean 		mDestroyed;
	private static final String		TAG="WebSocketService";//log.
	
	/**
	 * One callback is reused for every connect attempt, and setUp rebinds it to that attempt's
	 * flag and semaphore.
	 */
	private WebSocketConnectCallback webSocketConnectCallback; 
	/**
	 * Set in onCreate so the static switchProtocol can reach the running instance; it still points
	 * at the last created instance after it is destroyed.
	 */
	private static WebSocketService webService;
	/**
	 * Starts the service with no payload, which only makes sure it is running and connected.
	 */
	public static boolean startWebSocketService(Context context){
		return startWebSocketService(context, null);
	}
	/*暖屏*/
	public static void  eggache(Context context, String userId, String content){
		checkNull(context, userId);
		BeanScreenMsgProtocol protocol = new BeanScreenMsgProtocol();
		protocol.setType(PUBLISH);
		protocol.setAddress(mAddress);
		BeanScreenMsg beanScreenMsg = new BeanScreenMsg();
		beanScreenMsg.setName(content);
		beanScreenMsg.setType(BARRAGE);
		beanScreenMsg.setUserId(userId);
		beanScreenMsg.setValue("");
		/*status=9表示的是暖屏*/
		beanScreenMsg.setStatus(EGGACHE);
		protocol.setBody(beanScreenMsg);
		Log.i(TAG, protocol.toString());
		// Gson writes body as a nested object; optString returns that object's JSON text, and the
		// put replaces the object with the string, so the server receives body as a quoted JSON
		// string.
		String str = mGson.toJson(protocol);
		
		JSONObject order = null;
		try {
			order = new JSONObject(str);
			Log.i(TAG, order.toString());
			String body = order.optString(EXTRA_BODY, "");
			order.put(EXTRA_BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "order->"+ (order != null ? order.toString() : ""));
		// If the JSON step failed, an empty string is passed, the extra is omitted, and the
		// service only starts without sending.
		startWebSocketService(context, order != null ? order.toString() : "");
	}
	/**
	 * Throws NullPointerException rather than an argument exception; TextUtils.isEmpty rejects
	 * both null and "" for userId.
	 */
	private static void checkNull(Context context, String userId){
		if(context == null){
			throw new NullPointerException("context not null");
		}
		if(TextUtils.isEmpty(userId)){
			throw new NullPointerException("userId not null.");
		}
	}
	/**
	 * Publishes a dish memo as a MARK body with code 0, which is the only code the receiving MARK
	 * case accepts; unlike addDish, no arguments are checked.
	 */
	public static void MarkDishes(Context context, String userId, String dishId, String memo){
		BeanMarkProtocol beanMarkProtocol = new BeanMarkProtocol();
		beanMarkProtocol.setType(PUBLISH);
		beanMarkProtocol.setAddress(mAddress);
		BeanMark protocol = new BeanMark();
		protocol.setCode(0);
		protocol.setUserId(userId);
		protocol.setType(MARK);
		BeanMark.Data data = new BeanMark.Data();
		data.setItemId(dishId);
		data.setMemo(memo);
		protocol.setData(data);
		beanMarkProtocol.setBody(protocol);
				
		Log.i(TAG, protocol.toString());
		String str = mGson.toJson(beanMarkProtocol);
		
		JSONObject order = null;
		try {
			order = new JSONObject(str);
			Log.i(TAG, order.toString());
			// Same body-to-string rewrite as the other senders; the outgoing text is taken from
			// order.
			String body = order.optString(EXTRA_BODY, "");
			order.put(EXTRA_BODY, body);
			JSONObject jsonObject = new JSONObject(body);
			String dt = jsonObject.optString(EXTRA_DATA, "");
			jsonObject.put(EXTRA_DATA, dt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startWebSocketService(context, order != null ? order.toString() : "");
	}
	/**
	 * Validates context, userId and the dish id before publishing a positive increment.
	 */
	public static void addDish(Context context, String userId, String id, int num){
		checkNull(context, userId);
		
		if(TextUtils.isEmpty(id)){
			throw new NullPointerException("id not null");
		}
		order(context, userId, id, true, num);
	}
	/**
	 * Shared by addDish and decDish. The sign of inc carries the direction: num 2 gives inc 2 when
	 * adding and -2 when removing, and receivers call ShopCart.add or ShopCart.reduce from that
	 * sign.
	 */
	private static void order(Context context, String userId, String id, boolean add, int num){
		BeanAddOrDescDishes dish = new BeanAddOrDescDishes();
		dish.setType(ADD_OR_DESC_DISH);
		dish.setInc(add ? num : (-num));
		dish.setValue(id);
		dish.setUserId(userId);
		
		BeanSynergyDishProtocol protocol = new BeanSynergyDishProtocol();
		protocol.setType(PUBLISH);
		protocol.setAddress(mAddress);
		protocol.setBody(dish);
		
		Log.i(TAG, protocol.toString());
		String str = mGson.toJson(protocol);
		
		JSONObject order = null;
		try {
			order = new JSONObject(str);
			Log.i(TAG, order.toString());
			String body = order.optString(EXTRA_BODY, "");
			order.put(EXTRA_BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "order->"+ (order != null ? order.toString() : "")+ "->" + add);
		startWebSocketService(context, order != null ? order.toString() : "");
	}
	/**
	 * No argument checks here, unlike addDish.
	 */
	public static void decDish(Context context, String userId, String id, int num){
		order(context, userId, id, false, num);
	}
	/**
	 * Publishes a SUBMIT_ORDER body; other members' services repost it on EventBus under
	 * "submitOrder".
	 */
	public static void submitOrder(Context context, String userId){
		BeanSubmitOrder submitOrder = new BeanSubmitOrder();
		submitOrder.setType(SUBMIT_ORDER);
		submitOrder.setUserId(userId);
		
		BeanSynergySubmitProtocol protocol = new BeanSynergySubmitProtocol();
		protocol.setType(PUBLISH);
		protocol.setAddress(mAddress);
		protocol.setBody(submitOrder);
		String str = mGson.toJson(protocol);
		
		JSONObject order = null;
		try {
			order = new JSONObject(str);
			String body = order.optString(EXTRA_BODY, "");
			order.put(EXTRA_BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "submitOrder->"+ (order != null ? order.toString() : ""));
		startWebSocketService(context, order != null ? order.toString() : "");
	}
	/**
	 * Publishes a KICK body naming the removed user; receivers post "kickUser" and then send a
	 * fresh sync request.
	 */
	public static void kickUser(Context context, String kickedUserid){
		checkNull(context, kickedUserid);
		BeanKickUser user = new BeanKickUser();
		user.setType(KICK);
		user.setUserId(kickedUserid);
		
		BeanKickUserProtocol protocol = new BeanKickUserProtocol();
		protocol.setType(PUBLISH);
		protocol.setAddress(mAddress);
		protocol.setBody(user);
		String str = mGson.toJson(protocol);
		JSONObject order = null;
		try {
			order = new JSONObject(str);
			String body = order.optString(EXTRA_BODY, "");
			order.put(EXTRA_BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "kickUser->"+ (order != null ? order.toString() : ""));
		startWebSocketService(context, order != null ? order.toString() : "");
	}
	/**
	 * Status 5 marks a dish-removed barrage; sendAddDishBarrage uses 4 for an added dish.
	 */
	public static void sendDecDishBarrage(Context context, String userId, String dishName, String extraMessage){
		sendBarrage(context, userId, 5, dishName, extraMessage);
	}
	
	/**
	 * All barrage variants go through here and differ only in status: 1 order ready, 2 notify
	 * host, 3 like, 4 add dish, 5 remove dish, as the wrappers pass them.
	 */
	public static void sendBarrage(Context context, String userId, int status, String name, String message){
		BeanBarrage barrage = new BeanBarrage();
		barrage.setUserId(userId);
		barrage.setStatus(status);
		barrage.setType(BARRAGE);
		barrage.setName(name);
		barrage.setMessage(message);
		
		BeanBarrageProtocol protocol = new BeanBarrageProtocol();
		protocol.setType(PUBLISH);
		protocol.setAddress(mAddress);
		protocol.setBody(barrage);
		String str = mGson.toJson(protocol);
		JSONObject order = null;
		try {
			order = new JSONObject(str);
			String body = order.optString(EXTRA_BODY, "");
			order.put(EXTRA_BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "kickUser->"+ (order != null ? order.toString() : ""));
		startWebSocketService(context, order != null ? order.toString() : "");
	}
	
	public static void sendAddDishBarrage(Context context, String userId, String dishName, String extraMessage){
		sendBarrage(context, userId, 4, dishName, extraMessage);
	}
	/**
	 * 已下单完成
	 * @param context
	 * @param userId
	 * @param extraMessage
	 */
	public static void orderReady(Context context, String userId, String extraMessage){
		// A null or empty extraMessage is sent as "".
		sendBarrage(context, userId, 1, "", (TextUtils.isEmpty(extraMessage) ? "" : extraMessage));
	}
	
	public static void notifyHost(Context context, String userId, String extraMessage){
		sendBarrage(context, userId, 2, "", (TextUtils.isEmpty(extraMessage) ? "" : extraMessage));
	}
	public static void like(Context context, String userId, String dishName, String extraMessage){
		sendBarrage(context, userId, 3, dishName, (TextUtils.isEmpty(extraMessage) ? "" : extraMessage));
	}
	/**
	 * start webSocketService.
	 */
	public static boolean startWebSocketService(Context context, String data){
		boolean success = false;
		if(!PxNetworkUtil.hasNetWork(context)){
			PxToastUtil.showMessage(context, R.string.net_error);
		} else {
			try {
				Intent intent = new Intent(context, WebSocketService.class);
				if(!TextUtils.isEmpty(data)){
					intent.putExtra("data", data);
				}
				context.startService(intent);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return success;
	}
	/**
	 * stop webSocketService.
	 */
	public static boolean stopWebSocketService(Context context){
		// Always returns true; the socket teardown happens later in onDestroy.
		context.stopService(new Intent(context, WebSocketService.class));
		return true;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		webService = this;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wakeLock.acquire();
		connectedSocket.set(0);
		// Created in onCreate, so it is bound to the main looper; an ERROR message shows msg.obj
		// as a toast, and that obj must be non-null.
		mErrorMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg != null)
				{
					switch (msg.what)
					{
					case ERROR:
						PxToastUtil.showMessage(WebSocketService.this, msg.obj.toString());
						break;
					default:
						break;
					}
				}
			}
		};
		
		mTelephonyManager = (TelephonyManager) (getSystemService(Context.TELEPHONY_SERVICE));
		mPhoneStateListener = new DataLinkListener(this);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetStatusReceiver = new NetStatusReceiver(this);
		registerReceiver(mNetStatusReceiver, intentFilter);
	}
	
	/**
	 * Sends an unregister for mAddress; this only works while the socket is still open, so
	 * disconnect calls it before closing.
	 */
	private void close(){
		HashMap<String, String> args = new HashMap<String, String>();
		args.put(EXTRA_TYPE, "unregister");
		args.put(EXTRA_ADDRESS, mAddress);
		String msg=mGson.toJson(args);
		if(isConnected()){
			mWebSocket.send(msg);
		}
	}
	/**
	 * Sets isClose first, so late payloads are ignored even when the socket is already shut. Then
	 * it unregisters, closes, ends and drops the socket; the counter is decremented only if it was
	 * still open.
	 */
	public synchronized void disconnect(){
		isClose = true;
		if (isConnected()){
			close();
			mWebSocket.close();
			mWebSocket.end();
			connectedSocket.decrementAndGet();
			mWebSocket = null;
		}
		
	}
	
	public boolean isConnected(){
		return mWebSocket != null && mWebSocket.isOpen();
	}
	/**
	 * A usable address has exactly three "_"-separated parts.
	 */
	private boolean isValidateAddress(String[] address){
		return address != null && address.length == 3;
	}
	/**
	 * Matches only the second and third parts of the incoming address against mAddress and ignores
	 * the first: "x_12_34" and "y_12_34" match. A null mAddress or one with too few parts throws
	 * inside the try, and the result is false.
	 */
	private boolean isSynergy(String s2cAddress){
		boolean flag = false;
		try {
			if(s2cAddress != null){
				String [] s2c = s2cAddress.split("_");
				if(isValidateAddress(s2c)){
					String[] c2s = mAddress.split("_");
					if(isValidateAddress(s2c)){
						Log.i(TAG, "s2c->"+ s2c[1] + "-"+s2c[2] + "/c2s->"+c2s[1]+"-"+c2s[2]);
						flag = s2c[1].equals(c2s[1]) && s2c[2].equals(c2s[2]);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * On an open socket, re-sends register, join and, unless the cached "isFace2face" flag is set,
	 * sync. Otherwise it starts the service, and the connect callback sends the same sequence.
	 */
	public static void switchProtocol(){
		if(webService != null){
			if(webService.mWebSocket != null && webService.mWebSocket.isOpen()){
				webService.init();
				webService.join();
				if(!PxCacheBase.getBoolean(webService, "isFace2face")){
					webService.sync();
				}
			} else {
				startWebSocketService(PxApplication.getInstance());
			}
		} else {
			startWebSocketService(PxApplication.getInstance());
		}
	}
	/**
	 * Registers the address cached under "regist", which is a different key from the "address"
	 * used for publishing.
	 */
	private void init(){
		HashMap<String, String> args = new HashMap<String, String>();
		args.put(EXTRA_TYPE, "register");
		String address = PxCacheBase.getString(this, "regist");
		args.put(EXTRA_ADDRESS, address);
		String msg=mGson.toJson(args);
		Log.d(TAG, "init->"+msg);
		if(isConnected()){
			mWebSocket.send(msg);
		}
	}
	
	/**
	 * Announces this user to the session with the cached nickname and user id; getUser must return
	 * a non-null user here.
	 */
	private void join(){
		BeanNewUser newUser = new BeanNewUser();
		newUser.setType(NEW_USER);
		newUser.setNickName(PxCacheBase.getString(this, EXTRA_NICKNAME));
		newUser.setUserId(PxCacheData.getUser(getApplicationContext()).getUserId());
		
		BeanNewUserProtocol protocol = new BeanNewUserProtocol();
		protocol.setType(PUBLISH);
		protocol.setAddress(mAddress);
		protocol.setBody(newUser);
		String str = mGson.toJson(protocol);
		JSONObject order = null;
		try {
			order = new JSONObject(str);
			String body = order.optString(EXTRA_BODY, "");
			order.put(EXTRA_BODY, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "join->"+(order != null ? order.toString() : ""));
		if(isConnected()){
			mWebSocket.send(order != null ? order.toString() : "");
		}
	} 
	
	/**
	 * The body is built by hand: userId "u1" gives {"type":4,"userId":"u1"}, where 4 is SYNC.
	 * Because the map holds strings, Gson emits the body already quoted, so no rewrite is needed.
	 */
	private void sync(){
		HashMap<String, String> args = new HashMap<String, String>();
		args.put(EXTRA_TYPE, PUBLISH);
		args.put(EXTRA_ADDRESS, mAddress);
		String body = "{\"type\":4,\"userId\":\""+PxCacheData.getUser(getApplicationContext()).getUserId()+"\"}";
		args.put(EXTRA_BODY, body);
		String msg=mGson.toJson(args);
		Log.d(TAG, "sync->"+msg);
		if(isConnected()){
			mWebSocket.send(msg);
		}
	}
	
	/**
	 * Blocks the calling thread until the connect callback reports, so callers run it on worker or
	 * heartbeat threads. Holding the lock keeps a second connect attempt from overlapping. Returns
	 * true when already connected, otherwise the callback's outcome.
	 */
	public synchronized boolean connectServer(){
		if(isConnected()){
			return true;
		}
		isClose = false;
		Log.i(TAG, "instance #"+hashCode()+", do connect3...");
		final Semaphore semaphore = new Semaphore(0, false);
		// Starts true; the callback sets it false on a connect error or a setup failure.
		final AtomicBoolean retV = new AtomicBoolean(true);
		if (webSocketConnectCallback == null)
		{
			webSocketConnectCallback = new WebSocketConnectCallback();
		}
		webSocketConnectCallback.setUp(retV, semaphore);
		if (mWebSocket != null && mWebSocket.isOpen())
		{
			return true;
		}
		else
		{
			// Refreshed from the cache on every attempt, so a new session address takes effect on
			// the next connect.
			mAddress = PxCacheBase.getString(this, EXTRA_ADDRESS);
			try {
				
				String wsServerIp = PxCacheBase.getString(this, "wsServerIp");
				String wsServerPort = PxCacheBase.getString(this, "wsServerPort");
				// The host is built from the cached server IP and port.
				String host = "ws://"+wsServerIp+":"+wsServerPort+ "/ws_eventbus";
				Log.i(TAG, "will connect to ...:"+ host);
				client.websocket(host, null, webSocketConnectCallback);
				// blocks until the connect callback releases the semaphore
				semaphore.acquire();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return retV.get();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "isConnected:"+(mWebSocket != null ? mWebSocket.isOpen() : false)+",mAddress:"+mAddress);
		if(!isConnected()) {
			Log.i(TAG, "connectServer");
			// connects off the main thread, then sends what this start carries
			final String data = intent != null ? intent.getStringExtra("data") : null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Serializes concurrent starts: the first worker connects, and later ones find
					// connectServer returning true at once before sending their own payloads.
					synchronized (WebSocketService.this) {
						// a start from before onDestroy connects no more
						if(!mDestroyed && connectServer() && !TextUtils.isEmpty(data) && isConnected()){
							mWebSocket.send(data);
							Log.i(TAG, "onStartCommand->"+data);
							// Counts as activity, so the heartbeat waits another keepAliveInterval
							// before pinging.
							mLastActiveTime = System.currentTimeMillis();
						}
					}
				}
			}).start();
			return super.onStartCommand(intent, flags, startId);
		} else {
			if(intent != null && intent.hasExtra("data")) {
				String data = intent.getStringExtra("data");
				if(isConnected()){
					mWebSocket.send(data);
					Log.i(TAG, "onStartCommand->"+data);
					mLastActiveTime = System.currentTimeMillis();
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}
	}
	
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		try {
			isClose = true;
			mDestroyed = true;
			if(wakeLock.isHeld()){
				wakeLock.release();
			}
			mHeartBeatStart = false;
			// Unregistering the listener and receiver pairs with their registration in onCreate.
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			unregisterReceiver(mNetStatusReceiver);
			if(mWebSocket != null){
				disconnect();
				mWebSocket = null;
			}
			Log.i(TAG, "connected sockets:"+connectedSocket.get());
			connectedSocket.set(0);
			if (mErrorMessageHandler != null){
				mErrorMessageHandler.removeCallbacks(null);
				mErrorMessageHandler = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Log.i(TAG, "onDestor->");
	}
	
	/**
	 * Reports each connect outcome through the flag and semaphore passed to setUp, which must be
	 * called before every attempt.
	 */
	class WebSocketConnectCallback implements AsyncHttpClient.WebSocketConnectCallback{
		private AtomicBoolean retV;
		private Semaphore semaphore;

		/**
		 * Rebuilds ShopCart from a SYNC snapshot. The cart is cleared only when the user list is
		 * non-empty. A user with ordered dishes is added once per dish, and every dish gets all of
		 * that user's memos; for example {"d1":2,"d2":1} gives two add calls with numbers 2 and 1.
		 * Users with no orders go through addUser, and listeners are notified once at the end.
		 */
		private void BeanSynergyOrderConvert2LocalData(
				BeanSynergyOrder synergyOrder) {
			if(synergyOrder != null){
				BeanValue value = synergyOrder.getValue();
				if(value != null){
					List<BeanUserOrders> userOrdersList = value.getUserOrders();
					if(userOrdersList != null && !userOrdersList.isEmpty()){
						ShopCart.clear();
						for(BeanUserOrders  userOrder : userOrdersList){
							BeanUser user = new BeanUser();
							user.setUserId(userOrder.getUid());
							user.setUserImage(userOrder.getImagePath());
							user.setUserName(userOrder.getNickName());
							user.setUserOwner(userOrder.isOwner());
							user.setIsDone(userOrder.isDone());
							Log.d(TAG, "isOwner:"+user.isUserOwner());
							user.setUserBookDishesNum(userOrder.getOrderTotals());
							HashMap<String, Integer> ordered = userOrder.getOrdered();
							if(ordered != null && !ordered.isEmpty()){
								Set<String> ids = ordered.keySet();
								for(String id : ids){
									BeanDishes bd = new BeanDishes();
									bd.setDishesId(id);
									bd.addAll(userOrder.getMemo());
									bd.setDishesNumber(ordered.get(id));
									ShopCart.add(bd, user);
									Log.d(TAG, "ids->"+id);
								}
							}else {
								Log.d(TAG, "ids->"+user);
								ShopCart.addUser(user);
							}
						}
						Log.d(TAG, "notifyDataSetChanged->"+ShopCart.getUsers().size());
						ShopCart.notifyDataSetChanged();
					}
				}
			}
			
		}

		public void setUp(AtomicBoolean retV, Semaphore semaphore){
			this.retV = retV;
			this.semaphore = semaphore;
		}
		
		@Override
		public void onCompleted(Exception e, WebSocket webSocket) {
				try {
					if(e != null){
						mWebSocket = null;
						retV.set(false);
						semaphore.release();
					} else {
						mWebSocket = webSocket;
						isClose = false;
						connectedSocket.incrementAndGet();
						Log.i(TAG, "onOpen->:"+mWebSocket.isOpen()+",connected:"+connectedSocket.get()+",addr:"+mWebSocket.hashCode());
						webSocket.setStringCallback(new WebSocket.StringCallback() {
							
							@Override
							public void onStringAvailable(String s) {
								System.out.println("payload => " + s);
								// Payloads that arrive after disconnect or onDestroy are
								// discarded.
								if(isClose){
									return;
								}
								// A bare "h" payload is only logged and never parsed as JSON.
								if("h".equals(s)){
									Log.i(TAG, "response->"+s);
								} else {
									try {
										Log.i(TAG, "Message->"+new String(s.getBytes(), "UTF-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									if(!TextUtils.isEmpty(s)){
										JSONObject order;
										try {
											Log.i(TAG, "payload->"+s);
											order = new JSONObject(s);
											String type = order.optString(EXTRA_TYPE, "");
											String address = order.optString(EXTRA_ADDRESS);
											/**
											 * rec
											 */
											if("rec".equals(type) && isSynergy(address)){	
												Log.i(TAG, "payload->rec");
												String body = order.optString(EXTRA_BODY, "");
												if(!TextUtils.isEmpty(body)){
													Log.i(TAG, "payload->parse");
													JSONObject jo = new JSONObject(body);
													// A body without a type gives -1 and falls to
													// default.
													int web2Android = jo.optInt("type", -1);
													Log.i(TAG, "type->"+web2Android);
													switch (web2Android) {
													/**
													 * 添加或减少菜
													 */
													case ADD_OR_DESC_DISH:	
														// The sign of inc picks add or reduce; an inc of 0
														// changes nothing but still posts "refreshMenu". The
														// number is stored signed, so reduce receives -1 for
														// an inc of -1.
														BeanAddOrDescDishes dish = mGson.fromJson(body, BeanAddOrDescDishes.class);
														Log.d(TAG, dish.toString());
														PxCacheData.getUser(getApplicationContext()).getUserId();
														BeanDishes newDish = new BeanDishes();
														newDish.setDishesId(dish.getValue());
														BeanUser newUser = new BeanUser();
														newUser.setUserId(dish.getUserId());
														int num = dish.getInc();
														newUser.setUserBookDishesNum(num);
														newDish.setDishesNumber(num);
														if(num > 0){
															ShopCart.add(newDish, newUser);
														} else if(num < 0){
															ShopCart.reduce(newDish, newUser);
														}
														EventBus.getDefault().post(new Object(), "refreshMenu");
														break;
														/*提交订单*/
													case SUBMIT_ORDER:
														BeanSubmitOrder submitOrder = mGson.fromJson(body, BeanSubmitOrder.class);
														Log.d(TAG, submitOrder.toString());
														EventBus.getDefault().post(submitOrder, "submitOrder");
														break;
														/*提交订单结果*/
													case SUBMIT_ORDER_RESULT:
														BeanSynergyOrderResult orderResult = mGson.fromJson(body, BeanSynergyOrderResult.class);
														Log.d(TAG, orderResult.toString());
														// Results sent by this user are ignored. Status 0
														// opens the failure screen as a non-owner. Any other
														// status caches the order id, requests the service
														// stop, opens the order detail screen and posts
														// "finish".
														if(orderResult != null && !TextUtils.equals(orderResult.getUserId(), PxCacheData.getUser(getApplicationContext()).getUserId())){
															if(orderResult.getStatus() == 0){
																//失败
																Intent intent = new Intent(WebSocketService.this, OrderSubmitFailActivity.class);
																intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																intent.putExtra("isOwner", false);
																startActivity(intent);
															} else {
																BeanOrder item = new BeanOrder();
																item.setIsOwner(false);
																item.setOrderId(orderResult.getOrderId());
																PxCacheData.cacheBeanOrder(getApplicationContext(), item);
																WebSocketService.stopWebSocketService(WebSocketService.this);
																Intent intent = new Intent(WebSocketService.this, OrderDetailOrderActivity.class);
																OrderDetailOrderActivity.isHistory = false;
																intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivity(intent);
																EventBus.getDefault().post(new Object(), "finish");
															}
														}
														break;
														/*同步*/
													case SYNC:
														BeanSynergyOrder synergyOrder = mGson.fromJson(body, BeanSynergyOrder.class);
														Log.d(TAG, synergyOrder.toString());
														BeanSynergyOrderConvert2LocalData(synergyOrder);
														break;
														
													case NEW_USER:
														BeanNewUser newUser2 = mGson.fromJson(body, BeanNewUser.class);
														Log.d(TAG, newUser2.toString());
														EventBus.getDefault().post(newUser2, "newUserJoin");
														break;
														/*踢人*/
													case KICK:
														BeanKickUser user = mGson.fromJson(body, BeanKickUser.class);
														Log.d(TAG, user.toString());
														EventBus.getDefault().post(user, "kickUser");
														// Requests a fresh snapshot after a kick so the cart
														// reflects the new member list.
														sync();
														break;
														/*弹幕*/
													case BARRAGE:
														// The body is parsed again only to read status; 9
														// becomes a BeanScreenMsg posted as "eggache", and
														// any other value becomes a BeanBarrage posted as
														// "showBarrage".
														String value = order.getString(EXTRA_BODY);
														JSONObject object = new JSONObject(value);
														int status = object.optInt("status", -1);
														if(status == EGGACHE){
															BeanScreenMsg egg = mGson.fromJson(body, BeanScreenMsg.class);
															Log.d(TAG, egg.toString());
															EventBus.getDefault().post(egg, "eggache");
														}else{
															BeanBarrage bareage = mGson.fromJson(body, BeanBarrage.class);
															Log.d(TAG, bareage.toString());
															EventBus.getDefault().post(bareage, "showBarrage");
														}
														break;
														
													case MESSAGE:
														// The inner ret object gets the outer userId before
														// it is posted as "systemMessage".
														BeanSynergyMessageProtocol temp = mGson.fromJson(body, BeanSynergyMessageProtocol.class);
														if(temp != null){
															BeanSynergyMessage message = temp.getRet();
															if(message != null){
																message.setUserId(temp.getUserId());
																Log.d(TAG, message.toString());
																EventBus.getDefault().post(message, "systemMessage");
															}
														}
														break;
														
													// Posted under two tags, so both face-to-face and
													// new-member subscribers receive it.
													case FACE2FACE:
														BeanFace2Face offSyncOldMember = mGson.fromJson(body, BeanFace2Face.class);
														Log.d(TAG, offSyncOldMember.toString());
														EventBus.getDefault().post(offSyncOldMember, "face2face");
														EventBus.getDefault().post(offSyncOldMember, "newUserJoin");
														break;
													case SYS_MSG:
														BeanSysMsg sysMsg = mGson.fromJson(body, BeanSysMsg.class);
														if(sysMsg != null){
															Log.i(TAG, sysMsg.toString());
															// Code 1: the message is re-published with this
															// user's id as sender. Code 0: a "save" action from
															// another user caches the order id, requests the
															// service stop, opens the order list and posts
															// "finish". A missing data object throws, and the
															// outer catch drops the message.
															int code = sysMsg.getCode();
															if (code == 1) {
																BeanSysMsgProtocol sysMsgProtocol = new BeanSysMsgProtocol();
																sysMsgProtocol.setAddress(mAddress);
																sysMsgProtocol.setType(PUBLISH);
																sysMsg.setUserId(PxCacheData.getUser(getApplicationContext()).getUserId());
																sysMsgProtocol.setBody(sysMsg);
																String		strMsg	= mGson.toJson(sysMsgProtocol);
																JSONObject	jsMsg 	= null;
																try
																{
																	jsMsg = new JSONObject(strMsg);
																	Log.i(TAG, jsMsg.toString());
																	String strBody = jsMsg.optString(EXTRA_BODY, "");
																	jsMsg.put(EXTRA_BODY, strBody);
																}
																catch (JSONException e)
																{
																	e.printStackTrace();
																}
																if (mWebSocket != null)
																{
																	mWebSocket.send(jsMsg != null ? jsMsg.toString() : "");
																}
															}
															else if (code == 0)
															{
																BeanSysMsgData sysMsgData = sysMsg.getData();
																String action = sysMsgData.getAction();
																if (TextUtils.equals(sysMsgData.getUserId(), PxCacheData.getUser(getApplicationContext()).getUserId()))
																{
																	//	自己发消息 不处理
																	return;
																}
																else
																{
																	if ("save".equals(action))
																	{
																		//订单保存成功
																		BeanOrder item = new BeanOrder();
																		item.setIsOwner(false);
																		item.setOrderId(sysMsgData.getOrderId());
																		PxCacheData.cacheBeanOrder(getApplicationContext(), item);
																		WebSocketService.stopWebSocketService(WebSocketService.this);
																		Intent intent = new Intent(WebSocketService.this, MyOrderActivity2.class);
																		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																		startActivity(intent);
																		EventBus.getDefault().post(new Object(), "finish");
																	}
																}
															}
														}
														break;
													case MARK:
														BeanMark bmark = mGson.fromJson(body, BeanMark.class);
														// Only code 0 is applied: the memo is stored in
														// ShopCart first and then posted as "mark".
														if(bmark != null && bmark.getCode() == 0){
															BeanMark.Data memo = bmark.getData();
															if(memo != null){
																Log.d(TAG, memo.toString());
																BeanMemo beanMemo = new BeanMemo();
																beanMemo.setUserId(bmark.getUserId());
																beanMemo.setDishesId(memo.getItemId());
																beanMemo.setDishesMemo(memo.getMemo());
																ShopCart.putMemo(beanMemo);
																EventBus.getDefault().post(memo, "mark");
															}
														}
														break;
													default:
														break;
													}
												}
											}
										} catch (Exception ee) {
											ee.printStackTrace();
										}
									}
								}
							}
						});
						
						// A new heartbeat thread is created only if none is alive, so a reconnect
						// from inside run reuses the loop already running. The thread is a daemon
						// so it does not keep the process alive.
						mHeartBeatStart = true;
						if(mThread == null || !mThread.isAlive()){
							mThread = new Thread(WebSocketService.this);
							mThread.setDaemon(true);
							mThread.setName(WebSocketService.class.getName());
							mThread.start();
						} 
						// The waiting connectServer caller resumes from here, while this thread
						// goes on to send register, join and the optional sync.
						semaphore.release();
						init();
						join();
						// Uses the static instance as the Context for the cached face-to-face
						// flag; when that flag is set, no sync request is sent.
						if(!PxCacheBase.getBoolean(webService, "isFace2face")){
							sync();
						}
					}
				} catch (Throwable e2) {
					retV.set(false);
					semaphore.release();
				}
			
		}
		
	}
	
	@Override
	public void run() {
		while(mHeartBeatStart){
			if(mWebSocket != null){
				if(mWebSocket.isOpen()){
					if(System.currentTimeMillis() - mLastActiveTime > keepAliveInterval){
						HashMap<String, String> args = new HashMap<String, String>();
						args.put(EXTRA_TYPE, "ping");
						String msg=mGson.toJson(args);
						Log.d(TAG, "heart->"+msg);
						mWebSocket.send(msg);
						try {
							Thread.sleep(keepAliveInterval);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
					} else {
						try {
							Thread.sleep(100);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
					}
				} else{
					synchronized (this) {
						// disconnect() may have closed and dropped it meanwhile
						if(mWebSocket != null && !mWebSocket.isOpen()){
							mWebSocket = null;
							connectServer();
						}
					}
				}
			} else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
	}
	
}
