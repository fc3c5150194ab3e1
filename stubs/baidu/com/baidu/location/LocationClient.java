// Stand-in for the location SDK (not served): it reports the position Android's LocationManager
// knows (GPS first, then the network), the address of it and the places near it from Android's
// Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private BDLocationListener listener;
    private boolean started;
    private boolean openGps = true;
    private BDLocation last;

    public LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /** Whether a GPS fix may be used; without it only the network position counts. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Reports the current fix to the listener; TypeCriteriaException when there is none. */
    public void requestLocation() {
        // Unlike the SDK, which delivers its result later through its own service, this method
        // calls the listener on the caller's thread before returning. It reports the providers'
        // last known position rather than a new fix, and start only sets a flag here.
        if (!started || listener == null) {
            return;
        }
        BDLocation location = new BDLocation();
        Location fix = openGps ? lastKnown(LocationManager.GPS_PROVIDER) : null;
        location.setLocType(BDLocation.TypeGpsLocation);
        if (fix == null) {
            fix = lastKnown(LocationManager.NETWORK_PROVIDER);
            location.setLocType(BDLocation.TypeNetWorkLocation);
        }
        if (fix == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
        } else {
            location.setLatitude(fix.getLatitude());
            location.setLongitude(fix.getLongitude());
            List<Address> addresses = addresses(fix, 1);
            if (!addresses.isEmpty()) {
                location.setAddrStr(addresses.get(0).getAddressLine(0));
            }
        }
        last = location;
        listener.onReceiveLocation(location);
    }

    /** Reports the names of the places near the last fix to the listener. */
    public void requestPoi() {
        if (!started || listener == null || last == null || last.getLocType() == BDLocation.TypeCriteriaException) {
            return;
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(last.getLatitude());
        fix.setLongitude(last.getLongitude());
        List<String> poi = new ArrayList<String>();
        for (Address address : addresses(fix, 10)) {
            if (address.getFeatureName() != null) {
                poi.add(address.getFeatureName());
            }
        }
        last.setPoi(poi);
        listener.onReceivePoi(last);
    }

    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (Exception e) {
            return null;
        }
    }

    private List<Address> addresses(Location fix, int max) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), max);
            return found == null ? new ArrayList<Address>() : found;
        } catch (Exception e) {
            return new ArrayList<Address>();
        }
    }
}
