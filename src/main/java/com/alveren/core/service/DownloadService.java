/*
 * Runs an app package download as a started service. Intents whose action selects start, stop,
 * pause or install drive it, and a single ongoing notification shows its state and is updated in
 * place. The static helpers send those intents. onStartCommand hands the work to a FileDownloader
 * created in onCreate, which reports back from its own thread through the DownloadListener
 * methods. Progress below 1.0 redraws the notification, while exactly 1.0 installs the saved file,
 * cancels the notification and stops the service. Installation proceeds only when the archive has
 * this app's package name and signatures.
 */
package com.alveren.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.alveren.R;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * app下载服务
 */
public class DownloadService extends Service implements DownloadListener {

    /**
     * Intent actions compared with equals in onStartCommand; an action without a matching branch
     * is ignored.
     */
    private static final String ACTION_START_DOWNLOAD = "action.start.download";
    private static final String ACTION_INSTALL_DOWNLOAD = "action.INSTALL.download";
    private static final String ACTION_STOP_DOWNLOAD = "action.stop.download";
    private static final String ACTION_PAUSE_DOWNLOAD = "action.ACTION_PAUSE.download";
    private static final String ACTION_RESUME_DOWNLOAD = "action.ACTION_RESUME.download";
    /**
     * Every notify and cancel uses this one id, so each update replaces the same notification
     * instead of adding another.
     */
    private final int DOWNLOAD_NOTIFICATION_ID = 0;
    private static final String ACTION_DOWNLOAD = "action.download";
    private final static String EXTRA_DOWNLOAD_URL = "download_url";
    private final static String EXTRA_DOWNLOAD_VERSION = "download_version";


    FileDownloader downloader;
    private NotificationManager mNotificationManager;
    Notification notification;
    /**
     * URL and version are kept from the last start intent so onDownloadFailure can build a retry
     * intent with the same values.
     */
    private String mDownloadUrl = "";
    private String mVersion = "";


    /**
     * Goes through startService, so the service is created if needed and onStartCommand then runs
     * with ACTION_START_DOWNLOAD.
     */
    public static void startDownload(Context context, String downloadUrl, String verion) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_START_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(EXTRA_DOWNLOAD_VERSION, verion);
        context.startService(intent);
    }

    public static void stopDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        context.startService(intent);
    }

    public static void pauseDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE_DOWNLOAD);
        context.startService(intent);
    }

    /**
     * Creates the downloader with this service as its listener and posts a waiting notification at
     * 0% before any download begins. The notification's cancel button sends ACTION_STOP_DOWNLOAD
     * back to this service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new FileDownloader(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.view_download_notification);
        contentView.setTextViewText(R.id.notificationTitle, "悦康 等待下载...");
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        contentView.setTextViewText(R.id.txt_action, "取消");
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        contentView.setOnClickPendingIntent(R.id.txt_action, pendingIntent);
        notification = new Notification(R.drawable.icon_syt, "悦康", System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentView = contentView;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }


    /**
     * Replaces the whole content view, so the percent text and progress bar set in onCreate are
     * not carried over until the first progress update redraws them.
     */
    private void startDownloadNotification(String version) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.view_download_notification);
        contentView.setTextViewText(R.id.notificationTitle, "悦康" + version + " 开始下载...");
        contentView.setTextViewText(R.id.txt_action, "取消");
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        contentView.setOnClickPendingIntent(R.id.txt_action, pendingIntent);
        notification.contentView = contentView;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    /**
     * A null intent or null action does nothing. Start stores URL and version before downloading
     * so that a later failure can retry with them.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_START_DOWNLOAD)) {
                    mDownloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
                    mVersion = intent.getStringExtra(EXTRA_DOWNLOAD_VERSION);
                    startDownloadNotification(mVersion);
                    downloader.download(mDownloadUrl);
                } else if (action.equals(ACTION_STOP_DOWNLOAD)) {
                    // Cancels the notification and requests stopSelf before telling the downloader
                    // to stop. The download thread then leaves its loop after its current chunk
                    // once it sees STOP.
                    stopDownloadNotification();
                    stopSelf();
                    downloader.stop();
                } else if (action.equals(ACTION_PAUSE_DOWNLOAD)) {
                    downloader.pause();
                } else if (action.equals(ACTION_INSTALL_DOWNLOAD)) {
                    // Installs whatever file the downloader last targeted, subject to the same
                    // signature check as after a finished download.
                    intallApk(downloader.getSaveFile());
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns without any message when the signature check fails, so a mismatched or unreadable
     * file is simply not installed.
     */
    private void intallApk(File file) {
        if (!hasSameSignature(file)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FileProvider7 attaches the file to the intent with the package-archive MIME type before
        // the installer activity is launched.
        FileProvider7.setIntentDataAndType(this, intent, "application/vnd.android.package-archive", file, true);
        startActivity(intent);
    }

    /**
     * Returns false if the archive can't be parsed, has no signatures, names another package, or
     * any lookup throws. Otherwise Arrays.equals compares both signature arrays element by element
     * in order.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Binding is not supported; the service is used only through startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Called on the downloader's thread. Values below 1.0 redraw the bar, exactly 1.0 triggers
     * install and shutdown, and values above 1.0 are ignored.
     */
    @Override
    public void onDownloadProgress(float progress) {
        if (progress < 1.0f) {
            downloading(progress);
        } else if (progress == 1.0f) {
            downloadSuccess();
        }
    }

    /**
     * 下载成功时安装并取消通知栏显示
     */
    private void downloadSuccess() {
        intallApk(downloader.getSaveFile());
        mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
        stopSelf();
    }

    /**
     * 停止下载时取消通知栏显示
     */
    private void stopDownloadNotification() {
        mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    /**
     * 下载失败时在通知栏提示重试
     */
    @Override
    public void onDownloadFailure() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_DOWNLOAD_URL, mDownloadUrl);
        intent.putExtra(EXTRA_DOWNLOAD_VERSION, mVersion);
        intent.setAction(ACTION_START_DOWNLOAD);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.view_download_notification);
        contentView.setTextViewText(R.id.notificationTitle, "悦康" + mVersion + " 断开连接");
        contentView.setTextViewText(R.id.txt_action, "重试");
        contentView.setOnClickPendingIntent(R.id.txt_action, pendingIntent);
        notification.contentView = contentView;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    /**
     * 下载中进度
     */
    private void downloading(float progress) {
        // Edits whatever content view the notification currently holds rather than building a new
        // one, then re-posts it under the same id.
        RemoteViews remoteView = notification.contentView;
        remoteView.setTextViewText(R.id.notificationTitle, "悦康" + mVersion + " 正在下载...");
        // For example, progress 0.4567 shows "45.7%" and the bar gets (int) 45.67, which is 45.
        remoteView.setTextViewText(R.id.notificationPercent, new DecimalFormat("0.0").format(progress * 100) + "%");
        remoteView.setProgressBar(R.id.notificationProgress, 100, (int) (progress * 100), false);
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }
}
