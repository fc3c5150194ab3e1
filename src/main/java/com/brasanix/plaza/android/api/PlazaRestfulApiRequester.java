/*
 * Builds the plaza requests on top of the shared requester. These are a POST for the plaza app
 * model list, a link URL carrying device, network and app parameters in its query string, and a
 * POST for paged search. The first two read the ad request base URL from a string resource on each
 * call and store it in the inherited BASE_URL. Search reads its own base URL resource instead.
 * Network work goes through doPostRequest; getPlazaLinkUrl only returns the built string.
 */
package com.brasanix.plaza.android.api;

import android.app.Activity;
import android.content.Context;

import com.brasanix.ad.android.api.BaseRestfulApiRequester;
import com.brasanix.ad.android.db.SharedPreferencesDB;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.ad.android.util.PhoneUtil;
import com.brasanix.plaza.android.api.constant.PlazaApiConstant;

import java.util.HashMap;

public class PlazaRestfulApiRequester extends BaseRestfulApiRequester implements  PlazaApiConstant {

	/**
	 * Assigned by getPlazaAppModelList; getPlazaLinkUrl declares a local of the same name that
	 * hides it.
	 */
	static String urlString = null;
	
	public static String getPlazaAppModelList(Context context,String apiKey,long userId,long token) {
		BASE_URL = context.getResources().getString(
				MCAdResource.getInstance(context).getStringId(
						"mc_ad_request_url"));
		urlString = BASE_URL + PlazaRestfulApiRequester.REQUEST_DOMAIN_URL
		+ "m/getSquare.do"; 
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ak", apiKey);
		// Same fixed po value as the one getPlazaLinkUrl sends.
		params.put("po", "7001");
		// Numbers are sent as decimal strings, e.g. userId 42 becomes "42".
		params.put("uid", userId + "");
		params.put("ut", token + "");
		
		return doPostRequest(urlString, params,context);
	}

	public static String getPlazaLinkUrl(Context context, String apiKey, long mid,
			long uid) {

		BASE_URL = context.getResources().getString(
				MCAdResource.getInstance(context).getStringId(
						"mc_ad_request_url"));
		
		// Each piece below has the form name=value&, and the pieces appear in the URL in the order
		// they are concatenated in the return line.
		String urlString = BASE_URL + REQUEST_DOMAIN_URL+ "m/linkModule.do?";
		// IMEI and IMSI are joined by an underscore into one value.
		String im = getParamString("im", PhoneUtil.getIMEI(context) + "_" + PhoneUtil.getIMSI(context));
		String pt =	getParamString("pt", "ANDR_" + String.valueOf(PhoneUtil.getSDKVersion()));
		// Casting context to Activity means callers must pass an Activity; any other Context
		// throws ClassCastException here and again for the MAC address.
		String ss = getParamString("ss", "ANDR_" + PhoneUtil.getResolution((Activity)context));
		String ua = getParamString("ua", PhoneUtil.getPhoneType());
		String zo =	getParamString("zo", PhoneUtil.getPhoneLanguage());
		String mc = getParamString("mc", "1_" + PhoneUtil.getLocalMacAddress((Activity)context));
		String nw = getParamString("nw", getNetworkType(context));
		String pn = getParamString("pn", MCAppUtil.getAppPackageName(context));
		String jwd = getParamString("jwd", getJWD(context));
		String lo = getParamString("lo", getLocation(context));
		String versn = getParamString("versn", "4");
		String ch = getParamString("ch",SharedPreferencesDB.getInstance(context).getChannelId() + "");
		String net = getParamString("net", getNet(context));
		String sd = getParamString("sd", getSd() + "");
		
		String appKey = getParamString("ak", apiKey);
		String po = getParamString("po", "7001");
		// pn is sent twice, once from MCAppUtil and once from context.getPackageName().
		String pn1 = getParamString("pn", context.getPackageName());
		String uidd = getParamString("uid", uid + "");
		String midd = getParamString("mid", mid + "");
		
		// The URL always ends with "&" from the last parameter. Values are URL encoded by
		// getParamString.
		return urlString+im+pt+ss+ua+zo+mc+nw+pn+jwd+lo+versn+ch+net+sd+appKey+po+pn1+uidd+midd;
		
	}
	
	/**
	 * One page of the search for a keyword over the given kinds of content (searchTypes joined by
	 * commas) of the forum, at the plaza search server.
	 */
	public static String getSearchList(Context context, String forumKey, long forumId, long userId,
			String searchTypes, String keyword, int page, int pageSize) {
		// The search base URL comes from its own resource and BASE_URL is left as it was.
		String searchUrl = context.getResources().getString(
				MCAdResource.getInstance(context).getStringId(
						"mc_plaza_search_base_request_url")) + "plaza/search.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(FORUM_KEY, forumKey);
		params.put(FORUM_ID, forumId + "");
		params.put(USER_ID, userId + "");
		// The value is passed through as given, so the caller must already have joined the types
		// with commas.
		params.put(SEARCH_TYPE, searchTypes);
		params.put(KEYWORD, keyword);
		params.put(PAGE, page + "");
		params.put(PAGE_SIZE, pageSize + "");
		return doPostRequest(searchUrl, params, context);
	}

	/**
	 * Example: ("uid", "42") yields "uid=42&". Only the value goes through urlEncode; the name is
	 * appended as is.
	 */
	private static String getParamString(String requestName, String param) {
		String splite = "&";
		StringBuilder sb = new StringBuilder();
		sb.append(requestName);
		sb.append("=");
		sb.append(urlEncode(param));
		sb.append(splite);
		return sb.toString();
	}
}
