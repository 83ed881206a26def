/*
 * Receives a download's requested URL and local file, null on failure.
 */
package com.dordavex.app.helper;

import java.io.File;

public interface DownloadListener {
    void onDownloadCompleted(String requestPath, File downloadedFile);
}
