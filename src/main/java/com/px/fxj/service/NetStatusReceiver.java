package com.px.fxj.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.px.fxj.utils.PxNetworkUtil;

import java.lang.ref.WeakReference;

/**
 * Ties the WebSocketService connection to network connectivity (CONNECTIVITY_ACTION): it connects
 * when a network is up and disconnects when none is left. DataLinkListener does the same for the
 * mobile data link.
 */
public class NetStatusReceiver extends BroadcastReceiver {

	private static final String TAG = NetStatusReceiver.class.getSimpleName();
	/**
	 * Weak, so this receiver does not keep the service alive.
	 */
	private WeakReference<WebSocketService> mWebSocketService;

	public NetStatusReceiver(WebSocketService socketService) {
		mWebSocketService = new WeakReference<WebSocketService>(socketService);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		WebSocketService socketService = mWebSocketService.get();
		if (socketService == null) {
			return;
		}
		boolean connected = PxNetworkUtil.hasNetWork(context);
		Log.i(TAG, "network connected:" + connected);
		if (connected) {
			socketService.connectServer();
		} else {
			socketService.disconnect();
		}
	}
}
