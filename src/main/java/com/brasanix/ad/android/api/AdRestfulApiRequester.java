/*
 * Builds the ad server calls: each method reads the base address from the string resource
 * mc_ad_request_url, stores it in the shared static BASE_URL, appends REQUEST_DOMAIN_URL and an
 * endpoint under m/, and fills a parameter map. Five methods hand that map to doPostRequest, which
 * adds the device fields and posts it. createGotoUrl instead returns a full GET address that
 * carries the same kinds of fields. BASE_URL is rewritten on every call, so any code that reads it
 * sees the value set by the latest request.
 */
package com.brasanix.ad.android.api;

import android.app.Activity;
import android.content.Context;

import com.brasanix.ad.android.api.constant.AdRestfulApiConstant;
import com.brasanix.ad.android.api.constant.BaseRestfulApiConstant;
import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.ad.android.util.PhoneUtil;

import java.util.HashMap;
import java.util.List;

public class AdRestfulApiRequester extends BaseRestfulApiRequester implements BaseRestfulApiConstant, AdRestfulApiConstant {

    /**
     * 是否有广告判断         
     * @param context
     * @param positions
     * @param appKey 
     * @param userId
     * @return
     */
    public static String haveAd(Context context, List<Integer> positions,
    		String appKey,long userId) {
    	MCAdResource mcResource = MCAdResource.getInstance(context);
		// Overwrites the static BASE_URL shared with the base class before each request, so the
		// resource value replaces any earlier assignment.
		BASE_URL = context.getResources().getString(mcResource.getStringId("mc_ad_request_url"));
        String urlString = BASE_URL + REQUEST_DOMAIN_URL + "m/haveAd.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ak", appKey);
        // A null list leaves po out of the request entirely, while userId is always sent as its
        // decimal text, e.g. 42 becomes "42".
        if(positions != null){
            params.put("po", ""+MCPositionUtil.getString(positions));
        }
        params.put("uid", ""+userId);
        return doPostRequest(urlString, params,context);
    }

	public static String getAd(Context context, String appKey,
			List<Integer> positions, String keyWord, long userId) {
    	MCAdResource mcResource = MCAdResource.getInstance(context);
		BASE_URL = context.getResources().getString(mcResource.getStringId("mc_ad_request_url"));
        String urlString = BASE_URL + REQUEST_DOMAIN_URL + "m/getAd.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ak", appKey);
        params.put("po", ""+MCPositionUtil.getString(positions));
        // Unlike haveAd, po is added unconditionally here, and only a null keyword drops wo.
        if(keyWord!=null){
        	params.put("wo", keyWord);
        }
        params.put("uid", ""+userId);
        return doPostRequest(urlString, params,context);
	}

	public static String linkAd(Context context, String appKey, int position,
			int aid) {
		MCAdResource mcResource = MCAdResource.getInstance(context);
		BASE_URL = context.getResources().getString(mcResource.getStringId("mc_ad_request_url"));
        // Posts the click on an ad, and unlike the other requests it sends no uid.
        String urlString = BASE_URL + REQUEST_DOMAIN_URL + "m/linkAd.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ak", appKey);
        params.put("po", ""+position);
        params.put("aid", ""+aid);
		return doPostRequest(urlString, params,context);
	} 
	
	public static String downloadAd(Context context, String appKey, int position,
			int aid, long userId, String downloadTime, String appPN,
			String localAppPN) {
		MCAdResource mcResource = MCAdResource.getInstance(context);
		BASE_URL = context.getResources().getString(mcResource.getStringId("mc_ad_request_url"));
        String urlString = BASE_URL + REQUEST_DOMAIN_URL + "m/downAd.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ak", appKey);
        params.put("po", ""+position);
        params.put("aid", ""+aid);
        params.put("uid", ""+userId);
        // A null downloadTime is sent as the text null, because string concatenation turns null
        // into "null".
        params.put("date",""+ downloadTime);
        params.put("app", appPN);
        // doPostRequest keeps the caller's localAppPN under pn. If localAppPN is null,
        // params.get("pn") returns null there and the host app's package name replaces it.
        params.put("pn", localAppPN);
		return doPostRequest(urlString, params,context);
		
	}
	
	public static String activeAd(Context context, String appKey, int position,
			int aid, long userId, String downloadTime, String appPN,
			String localAppPN) {
		MCAdResource mcResource = MCAdResource.getInstance(context);
		BASE_URL = context.getResources().getString(mcResource.getStringId("mc_ad_request_url"));
        // Sends the same fields as downloadAd, to the activation endpoint.
        String urlString = BASE_URL + REQUEST_DOMAIN_URL + "m/activeAd.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ak", appKey);
        params.put("po", ""+position);
        params.put("aid", ""+aid);
        params.put("uid", ""+userId);
        params.put("date",""+ downloadTime);
        params.put("app", appPN);
        params.put("pn", localAppPN);
		return doPostRequest(urlString, params,context);
	}

	// 所有参数都拼接在 GET 地址的查询串中
	public static String createGotoUrl(Context context,String appKey,int position,int adId,long userId,String du){
		MCAdResource mcResource = MCAdResource.getInstance(context);
		BASE_URL = context.getResources().getString(mcResource.getStringId("mc_ad_request_url"));
        // Every parameter is appended to the query after the "?", with the text values URL encoded.
        String urlString = BASE_URL + REQUEST_DOMAIN_URL + "m/linkAd.do?";
        // IMEI and IMSI are joined with an underscore into one value before encoding.
        String tUrlString = "im="+urlEncode(PhoneUtil.getIMEI(context) + "_" +PhoneUtil.getIMSI(context));
        tUrlString+= "&pt="+urlEncode("ANDR_" +PhoneUtil.getSDKVersion());
        // This cast and the one for the MAC address mean the caller must pass an Activity, or a
        // ClassCastException is thrown.
        tUrlString+= "&ss="+urlEncode(PhoneUtil.getResolution((Activity) context));
        tUrlString+= "&ua="+urlEncode(PhoneUtil.getPhoneType());
        tUrlString+= "&zo="+urlEncode(PhoneUtil.getPhoneLanguage());
        tUrlString+= "&pn="+ urlEncode(MCAppUtil.getAppPackageName(context));
        tUrlString+= "&ak="+ urlEncode(appKey);
        tUrlString+= "&po="+ position;
        tUrlString+= "&uid="+ userId;
        tUrlString+= "&aid="+ adId;
        tUrlString+= "&mc="+urlEncode("1_"+PhoneUtil.getLocalMacAddress((Activity) context));
        tUrlString+= "&nw="+ urlEncode(getNetworkType(context));
        tUrlString+= "&jwd=" + urlEncode(getJWD(context));
        tUrlString+= "&lo=" + urlEncode(getLocation(context));
        // Protocol version, the same constant 4 that doPostRequest sends.
        tUrlString+= "&versn=4";
        tUrlString+= "&du=" + urlEncode(du);
        // The channel id, net and sd values go in as returned, without urlEncode.
        tUrlString+= "&ch="+ SharedPreferencesDB.getInstance(context).getChannelId();
        tUrlString+= "&net="+ getNet(context);
        tUrlString+= "&sd="+ getSd();
        // No request is made here, and the caller receives the address to open.
        String url = urlString + tUrlString ; 
		return url;
	}
	
	    

	}
