/*
 * Stores and reads one position per user in the device cache, as a small JSON object under the key
 * location_ plus the user id. PostsServiceImpl.replyTopic saves here after a reply with a position
 * succeeds.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.LocationService;

import org.json.JSONObject;

/**
 * The user's last position on this device, kept when a reply was sent with it (saveLocalLocationInfo).
 */
public class LocationServiceImpl implements LocationService {

	private static final String LOCATION_CACHE = "location_";

	private Context context;

	public LocationServiceImpl(Context context) {
		this.context = context;
	}

	public LocationModel getLocalLocationInfo(long userId) {
		String json = SharedPreferencesDB.getInstance(context).getCache(LOCATION_CACHE + userId);
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			LocationModel location = new LocationModel();
			// Both coordinates are required: a missing or non-numeric one makes the whole read
			// null, while a missing address becomes an empty string.
			location.setLongitude(obj.getDouble("longitude"));
			location.setLatitude(obj.getDouble("latitude"));
			location.setAddrStr(obj.optString("addr_str"));
			return location;
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps the user's position. */
	public void saveLocalLocationInfo(long userId, double longitude, double latitude, String addrStr) {
		try {
			JSONObject obj = new JSONObject();
			// JSONObject.put rejects a NaN or infinite coordinate; then nothing is stored and the
			// old position stays.
			obj.put("longitude", longitude);
			obj.put("latitude", latitude);
			obj.put("addr_str", addrStr);
			SharedPreferencesDB.getInstance(context).setCache(LOCATION_CACHE + userId, obj.toString());
		} catch (Exception e) {
		}
	}
}
