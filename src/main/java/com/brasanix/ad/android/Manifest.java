package com.brasanix.ad.android;

/** Only used to declare the permission. */
public final class Manifest {
    /**
     * Holds the permission name as a constant so code can refer to it instead of repeating the
     * literal.
     */
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
