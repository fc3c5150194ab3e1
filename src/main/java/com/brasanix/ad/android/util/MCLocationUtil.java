/*
 * Reads the device's last known position as a "longitude:latitude" string, trying the network
 * provider first and GPS second. Every field is static, so the context, LocationManager, listener
 * and last found Location are shared by all instances. getPosition sets the LocationManager before
 * its helpers use it, so safeRemove needs an earlier getPosition call. The listener's callbacks do
 * nothing; it is registered only to request updates and is removed once a position is read.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MCLocationUtil {

	private static MCLocationUtil locationUtil;
	private static Context context;
	private static LocationManager lm;
	private static LocationListener locationListener;
	
	private static String networkProvider = LocationManager.NETWORK_PROVIDER;
	private static String GpsProvider = LocationManager.GPS_PROVIDER;
	private static Location location;
	
	public static MCLocationUtil getInstance(Context context) {
		if (locationUtil == null) {
			locationUtil = new MCLocationUtil(context);
		}
		return locationUtil;
	}

	public MCLocationUtil(Context context) {
		MCLocationUtil.context = context;
		locationListener =  new LocationListener() {
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {

			}
			public void onProviderDisabled(String provider) {

			}

			public void onLocationChanged(Location location) {
			}
		};
	}

	/**
	 *  获取位置  经度:纬度
	 */
	public String getPosition() {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String currentRegion = "";
		// Network is tried first; if it has a cached fix, GPS is not queried, and with no fix from
		// either the result stays "".
		if (startLocation(networkProvider, context)) {
			currentRegion = updateLocation(location, context);
		} else if (startLocation(GpsProvider, context)) {
			currentRegion = updateLocation(location, context);
		}
		return currentRegion;
	}

	private boolean startLocation(String provider, Context mContext) {
		Location tLocation = lm.getLastKnownLocation(provider);
		// Updates are requested every 500 ms or 100 m whether or not a cached fix exists; only the
		// cached fix decides the result.
		lm.requestLocationUpdates(provider, 500L, 100.0F, locationListener);
		boolean result = false;
		if (tLocation != null) {
			location = tLocation;
			result = true;
		}
		return result;
	}

	private String updateLocation(Location location, Context mContext) {
		String currentRegion = "";
		if (locationListener != null) {
			 lm.removeUpdates(locationListener);
			 // For longitude 116.4 and latitude 39.9 this gives "116.4:39.9".
			 currentRegion = location.getLongitude()+":"+location.getLatitude();
		}
		return currentRegion;
	}
	
	public void safeRemove(){
		if (locationListener != null) {
			lm.removeUpdates(locationListener);
		}
	}
	

}
