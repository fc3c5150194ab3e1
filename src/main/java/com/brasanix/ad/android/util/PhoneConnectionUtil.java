/*
 * Reads the connection state and the SIM's operator code from the system services. getNetworkType
 * catches every exception, so no active network, a missing extra info or any failure all give an
 * empty string. The carrier checks compare the SIM's operator string against fixed codes.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network the device uses: "wifi", else the mobile access point's name (e.g. "cmnet"), else
 * ""; and the carrier of the SIM by its operator code.
 */
public class PhoneConnectionUtil {

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            return info.getExtraInfo() == null ? "" : info.getExtraInfo();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getSimOperator(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // A null operator becomes "", which matches none of the codes, so every carrier check is
        // then false.
        return operator == null ? "" : operator;
    }

    public static boolean isConnectChinaMobile(Context context) {
        String operator = getSimOperator(context);
        // Three codes count for this carrier; the other two checks accept one code each.
        return operator.equals("46000") || operator.equals("46002") || operator.equals("46007");
    }

    public static boolean isConnectChinaUnicom(Context context) {
        return getSimOperator(context).equals("46001");
    }

    public static boolean isConnectChinaTelecom(Context context) {
        return getSimOperator(context).equals("46003");
    }
}
