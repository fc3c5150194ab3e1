/*
 * Stores the device position in SharedPreferencesDB as the jwd value. startLocation saves its
 * context in a static field, and resetLocation needs that field, so it works only after
 * startLocation has run once.
 */
package com.brasanix.ad.android.util;

import android.content.Context;

import com.brasanix.ad.android.db.SharedPreferencesDB;

/**
 * Keeps this device's last known position ("longitude:latitude", from MCLocationUtil) as the jwd
 * that every ad request sends.
 */
public class LocationUtil {

    private static Context context;

    /**
     * Looks the position up and stores it; without refresh a stored position is kept. Call it on a
     * thread with a Looper (the location updates are requested there).
     */
    public static void startLocation(Context ctx, boolean refresh) {
        // The context is stored even when the method returns early, so resetLocation works after
        // any call.
        context = ctx;
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(ctx);
        if (!refresh && sharedPreferencesDB.getJWD() != null) {
            return;
        }
        try {
            String position = MCLocationUtil.getInstance(ctx).getPosition();
            // An empty result keeps the earlier stored position.
            if (!StringUtil.isEmpty(position)) {
                sharedPreferencesDB.setJWD(position);
            }
        } catch (Exception e) {
            MCLogUtil.e("LocationUtil", "no position: " + e);
        }
    }

    /**
     * Forgets the stored position.
     */
    public static void resetLocation() {
        // Before the first startLocation there is no context, and the call does nothing.
        if (context != null) {
            SharedPreferencesDB.getInstance(context).setJWD(null);
        }
    }
}
