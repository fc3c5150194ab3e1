/*
 * Sends form posts to the ad server and opens connections that other classes use for downloads.
 * doPostRequest builds a UTF-8 form body, opens the connection through getNewHttpURLConnection and
 * hands the response stream to read. Every failure, from a bad URL to a non-200 status, becomes
 * the same CONNECTION_FAIL result. The timeouts are set only in getNewHttpURLConnection, so each
 * caller that opens a connection through it shares them.
 */
package com.brasanix.ad.android.api.util;

import android.content.Context;

import com.brasanix.ad.android.constant.BaseReturnCodeConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP access for the ad module: form posts to the ad server and connections for downloads.
 */
public class HttpClientUtil implements BaseReturnCodeConstant {

    /**
     * Used for both the connect and the read timeout, so a stalled server fails each phase after
     * at most 30 seconds.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Posts the parameters as an url-encoded form and returns the response body, or CONNECTION_FAIL
     * when the server cannot be reached or answers with an error status.
     */
    public static String doPostRequest(String urlString, HashMap<String, String> params, Context context) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value drops the whole pair, so the server never sees a bare "key=".
                if (entry.getValue() == null) {
                    continue;
                }
                // '&' goes only between pairs; for example {a=1, b="x y"} gives "a=1&b=x+y", in
                // the HashMap's iteration order.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // The body is encoded before connecting, so an encoding error fails before any request
            // is sent.
            byte[] body = form.toString().getBytes("UTF-8");
            conn = getNewHttpURLConnection(new URL(urlString), context);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, other 2xx codes included, gives CONNECTION_FAIL and the
            // body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return CONNECTION_FAIL;
            }
            return read(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return CONNECTION_FAIL;
        } finally {
            // This runs after read has drained the stream, because the return value is computed
            // before finally runs.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Opens a connection with the module's timeouts; the caller connects and reads it.
     */
    public static HttpURLConnection getNewHttpURLConnection(URL url, Context context) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * Copies the stream until it ends and decodes the bytes only at the end, so a UTF-8 character
     * split across two buffers still decodes whole.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
