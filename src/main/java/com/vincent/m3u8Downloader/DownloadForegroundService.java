package com.vincent.m3u8Downloader;

import I.z_2;

import M.d_2;

import X3.e_2;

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
    public boolean removeNotificationOnStop = true;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP.equals(action)) {
            // The intent is non-null here because its action matched. The default true removes the
            // notification; false detaches it, so it stays visible after the service ends.
            boolean removeNotification = intent.getBooleanExtra(EXTRA_REMOVE_NOTIFICATION, true);
            stopForeground(removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
            foregroundActive = false;
            removeNotificationOnStop = removeNotification;
            stopSelf();
            return START_NOT_STICKY;
        }

        String title = intent != null ? intent.getStringExtra(EXTRA_TITLE) : null;
        // A missing, zero or negative ID falls back to 9527, because a foreground notification ID
        // must not be 0.
        int notificationId = intent != null ? intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0) : 0;
        if (notificationId <= 0) {
            notificationId = 9527;
        }

        e_2.c();
        Context applicationContext = getApplicationContext();
        e_2.a(applicationContext);

        z_2 builder = e_2.b(applicationContext, notificationId, title);
        builder.f = z_2.c("正在下载...");
        builder.f(0, 0, true);
        builder.d(Notification.FLAG_ONGOING_EVENT, true);
        builder.N.icon = android.R.drawable.stat_sys_download;
        builder.m = -1;

        Notification notification = builder.a();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                d_2.p(this, notificationId, notification);
            } else {
                startForeground(notificationId, notification);
            }
        } catch (RuntimeException e) {
            notificationsFallback = true;
            foregroundActive = false;
            removeNotificationOnStop = false;
            Log.w(TAG, "Foreground download service is not available, falling back to regular notifications", e);
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }

        foregroundActive = true;
        removeNotificationOnStop = true;
        // After a kill the system may restart the service with a null intent. That takes the start
        // path with no title and ID 9527.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (foregroundActive) {
            // Applies the remove-or-detach choice recorded by the last start or stop.
            stopForeground(removeNotificationOnStop ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
            foregroundActive = false;
        }
        super.onDestroy();
    }

}
