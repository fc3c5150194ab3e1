/*
 * Holds the permission name string for a Baidu location service.
 */
package com.brasanix.share.android;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
