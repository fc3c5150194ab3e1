/*
 * Contract for fetching a URL's content into a given file.
 */
package com.brasanix.ad.android.service;

import java.io.File;

public interface FileTransferService {

    public void downloadFile(String url, File desFile);

}
