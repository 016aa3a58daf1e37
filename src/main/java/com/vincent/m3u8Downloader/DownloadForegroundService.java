/*
 * Keeps download work in the foreground with an ongoing download notification that shows
 * indeterminate progress, started with an optional title and notification id. A stop action leaves
 * the foreground, either removing the notification or leaving it shown, and stops the service. If
 * entering the foreground throws, the static notificationsFallback flag is raised and the service
 * stops itself. foregroundActive and removeNotificationOnStop hold the state that onDestroy uses
 * to undo the foreground state.
 */
package com.vincent.m3u8Downloader;

import androidx.core.app.NotificationCompat;

import android.content.pm.ServiceInfo;

import app.m3u8.util.NotificationUtils;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * Foreground service that keeps download work alive in the background.
 */
public class DownloadForegroundService extends Service {

    private static final String TAG = "M3U8ForegroundSvc";

    public static final String ACTION_STOP = "com.vincent.m3u8Downloader.action.STOP";

    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_REMOVE_NOTIFICATION = "remove_notification";

    // Set once starting the foreground service has failed
    public static volatile boolean notificationsFallback = false;

    public boolean foregroundActive = false;
    /**
     * Decides in onDestroy whether leaving the foreground removes the notification or detaches it
     * so it stays visible.
     */
    public boolean removeNotificationOnStop = true;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP.equals(action)) {
            // Defaults to removing the notification; false detaches it so it stays visible after
            // the service ends.
            boolean removeNotification = intent.getBooleanExtra(EXTRA_REMOVE_NOTIFICATION, true);
            stopForeground(removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
            foregroundActive = false;
            removeNotificationOnStop = removeNotification;
            // stopSelf ignores the start id, so it ends the service even if newer start requests
            // arrived.
            stopSelf();
            return START_NOT_STICKY;
        }

        String title = intent != null ? intent.getStringExtra(EXTRA_TITLE) : null;
        int notificationId = intent != null ? intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0) : 0;
        // Example: a missing extra, an id of 0 or an id of -3 all end with the default id 9527.
        if (notificationId <= 0) {
            notificationId = 9527;
        }

        NotificationUtils.c();
        Context applicationContext = getApplicationContext();
        NotificationUtils.createChannel(applicationContext);

        NotificationCompat.Builder builder = NotificationUtils.builder(applicationContext, notificationId, title);
        builder.setContentText("正在下载...");
        // Max 0 with indeterminate true shows a moving bar, since no progress amount is known
        // here.
        builder.setProgress(0, 0, true);
        builder.setOngoing(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setPriority(-1);

        Notification notification = builder.build();

        try {
            // On API 29 and later the data-sync foreground type is passed with the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(notificationId, notification);
            }
        } catch (RuntimeException e) {
            // On any runtime failure the fallback flag is raised and only this start is stopped;
            // stopSelfResult stops the service only when this is the latest start request.
            notificationsFallback = true;
            foregroundActive = false;
            removeNotificationOnStop = false;
            Log.w(TAG, "Foreground download service is not available, falling back to regular notifications", e);
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }

        foregroundActive = true;
        removeNotificationOnStop = true;
        // Sticky, so if the process is killed the system may restart the service with a null
        // intent, which takes the default title and id 9527.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (foregroundActive) {
            // Applies the stored remove or detach choice; skipped after a stop action or a failed
            // start, when foregroundActive is already false.
            stopForeground(removeNotificationOnStop ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
            foregroundActive = false;
        }
        super.onDestroy();
    }

}
