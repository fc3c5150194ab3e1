/*
 * Runs a one-shot background task: doInBackground makes sure the GIF sits in the image loader's
 * cache folder under the name AsyncTaskLoaderImage.getHash gives the URL, downloading it only when
 * absent, and opens it. onPostExecute then passes the open stream, or null, with the URL to the
 * callback.
 */
package com.brasanix.ad.android.util.gif;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.ad.android.service.impl.FileTransferServiceImpl;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.MCLibIOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Fetches a GIF into the image cache folder (once per URL) and hands a stream of it to the
 * callback on the main thread; null when it could not be had.
 */
public class GifCache extends AsyncTask<Void, Void, InputStream> {

    private Context context;
    private String url;
    private GifCallback callback;

    public GifCache(Context context, String url, GifCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected InputStream doInBackground(Void... params) {
        try {
            String dir = MCLibIOUtil.getBaseLocalLocation(context) + AsyncTaskLoaderImage.LOCAL_POSITION_DIR;
            MCLibIOUtil.makeDirs(dir);
            File file = new File(dir + AsyncTaskLoaderImage.getHash(url));
            if (!file.exists()) {
                new FileTransferServiceImpl(context).downloadFile(url, file);
            }
            // Checking existence again after the download covers a download that left no file; any
            // exception also ends in null.
            return file.exists() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(InputStream is) {
        // The stream is opened here and never closed, so the receiver takes it over; GifDecoder
        // closes it after decoding.
        callback.onGifLoaded(is, url);
    }

    public static interface GifCallback {

        public void onGifLoaded(InputStream is, String url);
    }
}
