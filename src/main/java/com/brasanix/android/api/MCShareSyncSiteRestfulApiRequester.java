/*
 * Builds the share-sync requests. Every form post starts from getBaseParams, which adds the app
 * key, platform type, device identifiers, model and package name, then adds its own fields and
 * goes through HttpClientUtil.doPostRequest; the JSON text it returns goes to the share helpers.
 * The picture upload instead streams the file over a raw HttpURLConnection. domainUrl must end
 * with a slash, since the paths are appended to it directly.
 */
package com.brasanix.android.api;

import android.content.Context;

import com.brasanix.ad.android.api.util.HttpClientUtil;
import com.brasanix.ad.android.util.MCAppUtil;
import com.brasanix.ad.android.util.PhoneUtil;
import com.brasanix.android.constants.MCShareBrasaNixApiConstant;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Requests of the share-sync server at domainUrl: form posts that answer JSON. Every request
 * names the app and the device, which the server knows as one user.
 */
public class MCShareSyncSiteRestfulApiRequester implements MCShareBrasaNixApiConstant {

	public static String getAllSites(String appKey, String domainUrl, String lan, String cty, Context context) {
		// A fresh map per call, so the fields added here never reach other requests.
		HashMap<String, String> params = getBaseParams(appKey, context);
		params.put(LAN, lan);
		params.put(COUNTRY, cty);
		return HttpClientUtil.doPostRequest(domainUrl + "share/sites.do", params, context);
	}

	public static String shareInfo(long userId, String content, String picPath, String ids, String shareUrl,
			String appKey, String domainUrl, Context context) {
		HashMap<String, String> params = getBaseParams(appKey, context);
		params.put(USER_ID, String.valueOf(userId));
		params.put(CONTENT, content);
		params.put(PIC_PATH, picPath);
		params.put(IDS, ids);
		params.put(SHARE_URL, shareUrl);
		return HttpClientUtil.doPostRequest(domainUrl + "share/shareInfo.do", params, context);
	}

	public static String unbindSite(long userId, int siteId, String appKey, String domainUrl, Context context) {
		HashMap<String, String> params = getBaseParams(appKey, context);
		params.put(USER_ID, String.valueOf(userId));
		params.put(SITE_ID, String.valueOf(siteId));
		return HttpClientUtil.doPostRequest(domainUrl + "share/unbind.do", params, context);
	}

	/**
	 * Sends the picture file as the request body; the user and app go in the query.
	 */
	public static String uploadShareImage(long userId, String uploadFile, String appKey, String domainUrl, Context context) {
		HttpURLConnection conn = null;
		try {
			// Only appKey is URL-encoded; the numeric userId needs no escaping.
			URL url = new URL(domainUrl + "share/uploadImage.do?" + USER_ID + "=" + userId + "&" + APP_KEY + "="
					+ URLEncoder.encode(appKey, "UTF-8"));
			conn = HttpClientUtil.getNewHttpURLConnection(url, context);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The raw file bytes form the body, with no multipart wrapping.
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(uploadFile);
			copy(in, out);
			in.close();
			out.close();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// The answer is read after the body is closed; HttpURLConnection throws here for an
			// error status (400 and up), so such answers also end in null.
			copy(conn.getInputStream(), answer);
			return answer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, a missing file included, gives null, which the share helpers read as no
			// answer.
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on success and failure alike.
				conn.disconnect();
			}
		}
	}

	private static HashMap<String, String> getBaseParams(String appKey, Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(APP_KEY, appKey);
		params.put(PLAT_TYPE, String.valueOf(PLAT_TYPE_VALUE));
		// Identifiers PhoneUtil cannot read arrive as empty strings and are still sent.
		params.put(IMEI, PhoneUtil.getIMEI(context));
		params.put(IMSI, PhoneUtil.getIMSI(context));
		params.put(UA, PhoneUtil.getPhoneType());
		params.put(PACKAGE_NAME, MCAppUtil.getAppPackageName(context));
		return params;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which stops the loop; the 4096-byte buffer
		// bounds each write.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
