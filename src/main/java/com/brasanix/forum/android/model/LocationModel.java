/*
 * Holds a point as two doubles plus the address text for it; all three are set and read
 * independently, so nothing keeps the address in step with the coordinates.
 */
package com.brasanix.forum.android.model;

/**
 * A position and its address.
 */
public class LocationModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private double longitude;
	private double latitude;
	private String addrStr;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
