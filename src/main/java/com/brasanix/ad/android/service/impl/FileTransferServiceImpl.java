/*
 * Downloads a URL to a file through a temporary ".tmp" sibling. The target appears only by
 * renaming the complete temporary file. The finally block removes whatever temporary file is left,
 * so the target is never partly written.
 */
package com.brasanix.ad.android.service.impl;

import android.content.Context;

import com.brasanix.ad.android.api.util.HttpClientUtil;
import com.brasanix.ad.android.service.FileTransferService;
import com.brasanix.ad.android.util.MCLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileTransferServiceImpl implements FileTransferService {

    private Context context;

    public FileTransferServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Downloads the URL into desFile. A failed download leaves no file behind.
     */
    public void downloadFile(String url, File desFile) {
        HttpURLConnection conn = null;
        File tmpFile = new File(desFile.getPath() + ".tmp");
        try {
            conn = HttpClientUtil.getNewHttpURLConnection(new URL(url), context);
            // A non-200 status returns at once; finally still runs, so the connection is closed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmpFile);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // The rename happens only after the whole body is written, so desFile never holds a
            // partial download.
            tmpFile.renameTo(desFile);
        } catch (Exception e) {
            MCLogUtil.e("FileTransferServiceImpl", url + ": " + e);
        } finally {
            // After a successful rename the temporary file no longer exists, so this removes only
            // leftovers of a failed copy.
            tmpFile.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
