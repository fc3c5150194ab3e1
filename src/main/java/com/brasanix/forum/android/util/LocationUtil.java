/*
 * The constructor creates the client and registers one listener, which sends location results to
 * onLocation and POI results straight to the delegate. onLocation keeps a GPS or network fix and
 * always reports the raw result. It then asks for POI only when requestPoi is set. startLocation
 * and stopLocation drive the client.
 */
package com.brasanix.forum.android.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brasanix.forum.android.model.LocationModel;

import java.util.List;

/**
 * Finds the user's position through the location SDK and tells the delegate; when asked to, it
 * then looks for the places near the position. The last good fix is kept for getLocation.
 */
public class LocationUtil {

	private LocationClient locationClient;
	private LocationDelegate delegate;
	/**
	 * Read at each fix, so it can be changed at any time before a result arrives.
	 */
	private boolean requestPoi;
	/**
	 * Null until the first good fix; a later failed result leaves the last fix in place.
	 */
	private LocationModel location;

	public LocationUtil(Activity activity, boolean openGps, LocationDelegate delegate) {
		this.delegate = delegate;
		locationClient = new LocationClient(activity);
		locationClient.setOpenGps(openGps);
		locationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation bdLocation) {
				onLocation(bdLocation);
			}

			public void onReceivePoi(BDLocation bdLocation) {
				// newPoi is true when the result carries POI data; the data is passed on as it is,
				// and may be null.
				LocationUtil.this.delegate.onReceivePoi(bdLocation.getPoi() != null, bdLocation.getPoi());
			}
		});
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}

	public void setRequestPoi(boolean requestPoi) {
		this.requestPoi = requestPoi;
	}

	public LocationModel getLocation() {
		return location;
	}

	public void startLocation() {
		locationClient.start();
		locationClient.requestLocation();
	}

	public void stopLocation() {
		locationClient.stop();
	}

	private void onLocation(BDLocation bdLocation) {
		// Only GPS and network results count as fixes; other types still reach the delegate but
		// leave location unchanged.
		boolean fixed = bdLocation.getLocType() == BDLocation.TypeGpsLocation
				|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation;
		if (fixed) {
			location = new LocationModel();
			location.setLatitude(bdLocation.getLatitude());
			location.setLongitude(bdLocation.getLongitude());
			location.setAddrStr(bdLocation.getAddrStr());
		}
		delegate.locationResults(bdLocation);
		// A POI search follows only a good fix, and only after the delegate has seen the location.
		if (fixed && requestPoi) {
			locationClient.requestPoi();
		}
	}

	public interface LocationDelegate {
		void locationResults(BDLocation location);

		void onReceivePoi(boolean newPoi, List<String> poi);
	}
}
