/*
 * Downloads one URL on a new background thread into a file named after the URL's last path segment
 * under the cache download directory, reporting back through a DownloadListener. Status, byte
 * count and total size are volatile fields shared between that thread and pause or stop calls from
 * other threads. Those calls only change the status, which the loop checks after each chunk. A
 * later download call made while a size is still known sends a Range request to continue from the
 * stored offset. Finishing or stopping resets both counters to zero.
 */
package com.alveren.core.service;

import com.alveren.core.constant.Config;
import com.alveren.core.utils.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private DownloadListener mProgressListener;
    /**
     * Bytes written so far, which also serve as the resume offset and the seek position in the
     * file.
     */
    private volatile int mDownloadSize = 0;
    /**
     * Total length taken from Content-Length. It is 0 when not yet known or after a reset, and -1
     * when the server sent no length.
     */
    private volatile int fileSize = 0;
    private String mDownloadUrl;
    private File mSaveFile;
    private String mSaveFileDir = Config.COMMON_CACHE_PATH + "/download";
    public final static int DOWNLOADING = 0;
    public final static int PAUSE = 1;
    public final static int STOP = 2;
    /**
     * Holds DOWNLOADING, PAUSE or STOP; set by the download thread and by pause or stop from other
     * threads.
     */
    private volatile int mStatus;

    public FileDownloader(DownloadListener progressListener) {
        mProgressListener = progressListener;
    }

    public void download(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        // For example, ".../app/v2.apk" is saved as v2.apk.
        String filename = mDownloadUrl.substring(mDownloadUrl.lastIndexOf('/') + 1);
        mSaveFile = FileUtil.getFile(mSaveFileDir, filename);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile randOut = null;
                InputStream inStream = null;
                try {
                    URL url = new URL(mDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setAllowUserInteraction(true);
                    int times = 0;
                    randOut = new RandomAccessFile(mSaveFile, "rw");
                    // A known size means an earlier run stopped partway. With a size of 1000 and
                    // 400 bytes written, the header is "bytes=400-1000".
                    if (fileSize > 0) {
                        // 断点续传：从已下载位置继续请求
                        conn.setRequestProperty("Range", "bytes=" + mDownloadSize + "-" + fileSize);
                    } else {
                        fileSize = conn.getContentLength();
                        // A zero length ends the thread with no listener callback at all.
                        if (fileSize == 0) {
                            return;
                        }
                        // Pre-sizes the file when the length is known; with -1 the file grows as
                        // bytes are written.
                        if (fileSize > 0) {
                            randOut.setLength(fileSize);
                        }
                    }
                    // Anything other than 206 Partial Content means the body starts at byte 0, so
                    // the offset is reset and writing begins from the start.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        mDownloadSize = 0;
                    }
                    randOut.seek(mDownloadSize);
                    mStatus = FileDownloader.DOWNLOADING;
                    inStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int offset = 0;
                    while ((offset = inStream.read(buffer, 0, 1024)) != -1) {
                        randOut.write(buffer, 0, offset);
                        mDownloadSize += offset;
                        // Progress is reported only about once per 512 reads of up to 1024 bytes
                        // each, which limits how often the notification is redrawn.
                        if (times == 512 && fileSize > 0) {
                            mProgressListener.onDownloadProgress((float) mDownloadSize / fileSize);
                            times = 0;
                        }
                        // Once the bytes reach the total, this reports 1.0 and downloadFinish sets
                        // STOP, so the check just below breaks the loop.
                        if (mDownloadSize == fileSize) {
                            mProgressListener.onDownloadProgress((float) mDownloadSize / fileSize);
                            times = 0;
                            downloadFinish(true);
                        }
                        if (mStatus == FileDownloader.PAUSE || mStatus == FileDownloader.STOP) {
                            break;
                        }
                        times++;
                    }
                    // With no Content-Length, the end of the stream is the only finish signal,
                    // unless the loop was paused or stopped.
                    if (fileSize < 0 && mStatus == FileDownloader.DOWNLOADING) {
                        fileSize = mDownloadSize;
                        mProgressListener.onDownloadProgress(1f);
                        downloadFinish(true);
                    }
                    inStream.close();
                    randOut.close();
                } catch (Exception e) {
                    // Any error, such as a timeout or a bad URL, reports failure. The counters are
                    // left as they are, so a retry can request the remaining range.
                    mProgressListener.onDownloadFailure();
                    e.printStackTrace();
                } finally {
                    closeQuietly(inStream);
                    closeQuietly(randOut);
                }
            }
        }).start();
    }

    /**
     * Only a true argument changes anything. It sets STOP and clears both counters so the next
     * download requests the whole file.
     */
    private void downloadFinish(boolean finish) {
        if (finish) {
            mStatus = FileDownloader.STOP;
            fileSize = 0;
            mDownloadSize = 0;
        }
    }

    /**
     * Lets the finally block close streams that are already closed or were never opened without
     * throwing.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Requires an earlier download call, because mDownloadUrl is otherwise null. After a pause the
     * counters are intact, so this continues with a Range request.
     */
    public void resume() {
        download(mDownloadUrl);
    }

    /**
     * Only sets the flag; the thread leaves its loop after the current chunk and keeps both
     * counters for a later resume.
     */
    public void pause() {
        mStatus = FileDownloader.PAUSE;
    }

    /**
     * Clears both counters as well as setting STOP, so the next download requests the whole file
     * with no Range header.
     */
    public void stop() {
        fileSize = 0;
        mDownloadSize = 0;
        mStatus = FileDownloader.STOP;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Null until download has been called, and the file may still be incomplete while a download
     * runs.
     */
    public File getSaveFile() {
        return mSaveFile;
    }
}
