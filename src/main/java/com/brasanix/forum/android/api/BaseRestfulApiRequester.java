/*
 * Builds a URL-encoded form from the caller's parameters plus the forum key and any stored token,
 * POSTs it over HttpURLConnection and returns the whole body as a UTF-8 string. doPostRequest
 * stamps LAST_REQUEST_TIME and then delegates, so both paths send in the same way. Every exception
 * is turned into the fixed failure JSON, including a failed connect, a timeout or an error status
 * that makes getInputStream throw.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends forum requests: a form POST to the string resource mc_forum_base_request_domain_url plus
 * the request's path, with the forum key and, once logged in, the session token added. The
 * answer is JSON; a request that gets no answer gives {"rs":0,"errcode":"connection_fail"}.
 */
public class BaseRestfulApiRequester {

	public static final String CONNECTION_FAIL = "connection_fail";

	/**
	 * When the app last asked the forum for something (ms); heartbeats and other background
	 * requests do not count, so the heartbeat service can stop once the app has been idle a while.
	 */
	public static long LAST_REQUEST_TIME = 0;

	private static final int TIMEOUT = 20000;

	public static String doPostRequest(Context context, String path, HashMap<String, String> params) {
		LAST_REQUEST_TIME = System.currentTimeMillis();
		return doBackgroundRequest(context, path, params);
	}

	/**
	 * doPostRequest without marking the app as in use: for requests the app sends on its own.
	 */
	public static String doBackgroundRequest(Context context, String path, HashMap<String, String> params) {
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(context);
		// Writes into the caller's map, so the forumKey and token entries stay in it after the
		// call; with no stored token, no token entry is added.
		params.put("forumKey", new ForumServiceImpl().getForumKey(context));
		if (prefs.getToken() != null) {
			params.put("token", prefs.getToken());
		}
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Null values are left out of the form, and the first pair gets no leading '&', as
				// in a=1&b=2.
				if (param.getValue() != null) {
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
			URL url = new URL(MCResource.getInstance(context).getString("mc_forum_base_request_domain_url") + path);
			connection = (HttpURLConnection) url.openConnection();
			// Connect and read each wait at most TIMEOUT ms, which is 20 s.
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			// Callers read the rs of 0 and the errcode like any server failure.
			return "{\"rs\":0,\"errcode\":\"" + CONNECTION_FAIL + "\"}";
		} finally {
			if (connection != null) {
				// Runs on success and on failure alike and releases the connection.
				connection.disconnect();
			}
		}
	}
}
