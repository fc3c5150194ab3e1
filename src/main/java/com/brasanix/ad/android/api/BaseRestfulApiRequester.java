/*
 * Supplies the shared request state and the device fields sent with each posted ad call.
 * doPostRequest takes a caller's map and adds IMEI/IMSI, platform, screen, model, language, MAC,
 * network codes, stored location, channel and an SD card flag. It then passes the map to
 * HttpClientUtil.doPostRequest and returns its text. The helper getters turn the connection type
 * and storage state into short numeric codes, and turn missing stored values into empty strings.
 */
package com.brasanix.ad.android.api;

import android.content.Context;
import android.os.Environment;

import com.brasanix.ad.android.api.constant.BaseRestfulApiConstant;
import com.brasanix.ad.android.api.util.HttpClientUtil;
import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.ad.android.util.PhoneConnectionUtil;
import com.brasanix.ad.android.util.PhoneUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class BaseRestfulApiRequester implements BaseRestfulApiConstant,MCAdConstant {
	/**
	 * Empty until a request method in AdRestfulApiRequester assigns it from resources, and as a
	 * public static it is shared by all callers.
	 */
	public static String BASE_URL = "";
	public static String REQUEST_DOMAIN_URL = "clientapi/";
	public static String BRASANIX_IMG_BASE_URL_OVER = "img/ads";
	public static String BRASANIX_IMG_BASE_URL = "";
    /**
     * 执行 post 请求.
     * 
     * @param urlString 请求的Url
     * @param params    提交的参数 
     * @param context
     * @return
     */
    public static String doPostRequest(String urlString,HashMap<String, String> params, Context context) {
    	 // Read before the puts so that a caller-supplied package name survives, and only a
    	 // missing or null pn is replaced below.
    	 String appPN = params.get("pn");
    	
    	 // These puts overwrite any caller parameter with the same name.
    	 params.put("im", PhoneUtil.getIMEI(context) + "_" +PhoneUtil.getIMSI(context));
         params.put("pt", "ANDR_" +PhoneUtil.getSDKVersion());
         params.put("ss", PhoneUtil.getResolution(context));
         params.put("ua", PhoneUtil.getPhoneType());
         params.put("zo", PhoneUtil.getPhoneLanguage());
         params.put("mc", "1_"+PhoneUtil.getLocalMacAddress(context));
         String netWorkType = getNetworkType(context);
         params.put("nw", ""+netWorkType);
         if(appPN == null){
        	 params.put("pn", MCAppUtil.getAppPackageName(context));
         }
         params.put("jwd", getJWD(context));
         params.put("lo", getLocation(context));
         params.put("versn", "4");
         params.put("ch", ""+SharedPreferencesDB.getInstance(context).getChannelId());
         params.put("net", getNet(context));
         params.put("sd", ""+getSd());
        return  HttpClientUtil.doPostRequest(urlString, params,context);
    }
    
 
    protected static String getNetworkType(Context context) {
        String netWorkType ;
    	// Wi-Fi is tested first, so a device on Wi-Fi reports 1 even if a carrier check would also
    	// match, and no match gives an empty string.
    	if(PhoneConnectionUtil.getNetworkType(context).equals("wifi")){
            netWorkType = "1";
    	}else if(PhoneConnectionUtil.isConnectChinaMobile(context)){
            netWorkType = "2";
    	}else if(PhoneConnectionUtil.isConnectChinaUnicom(context)){
    		netWorkType = "3";
    	}else if(PhoneConnectionUtil.isConnectChinaTelecom(context)){
    		netWorkType = "4";
    	}else{
    		netWorkType = "";
    	}
		return netWorkType;
	}
    
//    cmwap  1
//    cmnet 2
//    ctwap 3
//    ctnet 4 
//    uniwap 5
//    uninet 6
//    3gwap  7
//    3gnet  8
    protected static String getNet(Context context) {
        String netWorkType ;
            netWorkType = PhoneConnectionUtil.getNetworkType(context);
            // Lowercasing makes the match case-insensitive: CMNET becomes cmnet and maps to 2,
            // while wifi or any unlisted name maps to 0.
            netWorkType = netWorkType.toLowerCase();
            return netWorkType.equals("cmwap")?"1":netWorkType.equals("cmnet")?"2":netWorkType.equals("ctwap")?"3":netWorkType.equals("ctnet")?"4":netWorkType.equals("uniwap")?"5":netWorkType.equals("uninet")?"6":netWorkType.equals("3gwap")?"7":netWorkType.equals("3gnet")?"8":"0";
    }
    
    protected static String getJWD(Context context) {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        String jwd = sharedPreferencesDB.getJWD(); 
        // A null from storage becomes an empty string, so the posted jwd value is never null.
        if(jwd == null){
        	jwd = "";
        }
		return jwd;
	}
    
    protected static String getLocation(Context context) {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        String location = sharedPreferencesDB.getLocation(); 
        if(location == null){
        	location = "";
        }
		return location;
	}
    
    /**
     * @return  返回 1 有 SD 卡 返回0 没有 SD卡
     */
    protected static int getSd() {
        String status = Environment.getExternalStorageState(); 
        // Only a writable mount counts as having a card, and read-only and every other state give
        // 0.
        if (Environment.MEDIA_MOUNTED.equals(status)) { 
               //有读写权限 
            return 1; 
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) { 
            //有读  SD卡的权限
            return 0; 
        } else { 
                 //什么也不能做 
            return 0; 
        } 
	}

    /** The value as text, URL encoded for a query string. */
    protected static String urlEncode(Object value) {
        // String.valueOf turns null into the text null before encoding. For example, a space
        // becomes + and an underscore stays as it is.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch returns the raw
            // text only if that lookup fails.
            return String.valueOf(value);
        }
    }
    
}
