// Stand-in for Baidu location's LocationClient (com.baidu.location): start() and requestLocation()
// (while started) each post one fix to the registered listeners on the main thread, and stop() drops
// fixes not yet delivered. The fix is the phone's position taken from system properties:
// fxj.latitude (default 30.5728), fxj.longitude (default 104.0668), fxj.address (default "四川省成都市")
// and fxj.city (default "成都市"). As on a phone, a fix takes a while: it comes fxj.fixDelay ms
// (default 1000) after the request. No repeated fixes by scan span; no network, no GPS.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	public void stop() {
		started = false;
		main.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	private void report() {
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(
						number("fxj.latitude", 30.5728), number("fxj.longitude", 104.0668),
						System.getProperty("fxj.address", "四川省成都市"), System.getProperty("fxj.city", "成都市"));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		}, (long) number("fxj.fixDelay", 1000));
	}

	private static double number(String key, double fallback) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
