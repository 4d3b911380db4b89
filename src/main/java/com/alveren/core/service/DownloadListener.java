package com.alveren.core.service;

/**
 * Callback for download progress as a fraction from 0 to 1 and for failure.
 */
public interface DownloadListener {

    public void onDownloadProgress(float progress);

    public void onDownloadFailure();
}
