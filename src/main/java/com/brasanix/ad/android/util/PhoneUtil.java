/*
 * Gathers screen, memory, identifier and locale facts from system services and Build. The display
 * getters fetch fresh DisplayMetrics from the Activity's window, while getResolution reads the
 * Resources' metrics and needs only a Context. The identifier getters catch every exception, such
 * as a missing permission, and give an empty string for it, as for null.
 */
package com.brasanix.ad.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device facts sent with the ad requests. Ids the system withholds are sent empty.
 */
public class PhoneUtil {

    /**
     * An eighth of the app's memory class, in bytes, for the image caches.
     */
    public static int getCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes; e.g. 64 gives 64 * 1024 * 1024 / 8 = 8388608 bytes.
        return am.getMemoryClass() * 1024 * 1024 / 8;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a new metrics object from the window's default display on every call, so each
        // getter sees the current rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static float getDisplayDensity(Activity activity) {
        return getDisplayMetrics(activity).density;
    }

    public static int getDisplayHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width first, in the current orientation, e.g. "720x1280".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // Taken through the application context so the WifiManager holds no Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneLanguage() {
        // Only the language code, e.g. "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getSDKVersion() {
        // The API level as text, e.g. "19".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
