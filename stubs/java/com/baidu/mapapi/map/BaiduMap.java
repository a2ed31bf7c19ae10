// Stand-in for Baidu map's BaiduMap (com.baidu.mapapi.map): records the my-location layer (enabled,
// configuration, data) and the map status (centre and zoom) so they can be read back; draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {

	private boolean myLocationEnabled;
	private MyLocationConfiguration locationConfiguration;
	private MyLocationData locationData;
	private MapStatus mapStatus;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/** Applies the update at once (no animation). */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	/** The last status applied, or null. */
	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
