/*
 * Runs a foreground service that keeps the app alive during casting by posting an ongoing,
 * low-priority notification. A start intent carries a title, device name and local flag.
 * ensureChannel registers the channel, buildNotification turns those values into the notification
 * text, and the service then enters the foreground and sets foregroundActive. The stop action, any
 * other action and a system timeout all go through stopKeepAlive, which removes the notification
 * only if foregroundActive is set and then stops the service. onDestroy repeats that cleanup so
 * the notification is not left behind when the service is stopped another way.
 */
package com.torvivex.meowsurfbrowser;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import android.content.pm.ServiceInfo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * 投屏保活前台服务。
 *
 * 使用前台服务与低优先级通知，让应用在退到后台时依然维持存活。
 */
public class CastKeepAliveService extends Service {
    private static final String TAG = "CastKeepAliveService";
    /**
     * Channel id shared by ensureChannel and the notification builder; they must match for the
     * notification to post on API 26 and later.
     */
    private static final String CHANNEL_ID = "cast_keep_alive";
    /**
     * The same id is used for startForeground and for manager.cancel, so the cancel removes
     * exactly this notification.
     */
    private static final int NOTIFICATION_ID = 2001;

    /**
     * True only after the foreground calls in onStartCommand have returned and until the next
     * cleanup; it guards stopForeground and cancel so they run at most once per start.
     */
    public boolean foregroundActive = false;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches neither action constant and so ends in
        // the unexpected-action branch below.
        String action = intent != null ? intent.getAction() : null;
        if (MainActivity.ACTION_STOP_CAST_KEEP_ALIVE.equals(action)) {
            stopKeepAlive(startId, "action_stop");
            return START_NOT_STICKY;
        }

        // Anything other than the start action stops the service at once instead of posting a
        // notification.
        if (!MainActivity.ACTION_START_CAST_KEEP_ALIVE.equals(action)) {
            Log.w(TAG, "Ignoring keep-alive request with unexpected action: " + action);
            stopKeepAlive(startId, "unexpected_action");
            return START_NOT_STICKY;
        }

        // Missing extras give null strings and false, which buildNotification replaces with
        // default labels.
        String title = intent != null ? intent.getStringExtra(MainActivity.EXTRA_TITLE) : null;
        String deviceName = intent != null ? intent.getStringExtra(MainActivity.EXTRA_DEVICE_NAME) : null;
        boolean isLocal = intent != null && intent.getBooleanExtra(MainActivity.EXTRA_IS_LOCAL, false);

        // The channel must exist before the notification is shown on API 26 and later; creating it
        // again with the same id does not duplicate it.
        ensureChannel();
        Notification notification = buildNotification(title, deviceName, isLocal);
        int sdkInt = Build.VERSION.SDK_INT;
        // API 34 and later pass the foreground service type; every older level calls startForeground directly.
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else if (sdkInt >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // Set only after the foreground call returns, so a throw there leaves the cleanup paths
        // skipped.
        foregroundActive = true;
        // Not sticky, so if the process is killed the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY;
    }

    /**
     * Repeats the cleanup from stopKeepAlive for stops that bypass it, such as stopService called
     * from elsewhere; the flag keeps it from running twice.
     */
    @Override
    public final void onDestroy() {
        if (foregroundActive) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
            foregroundActive = false;
        }
        super.onDestroy();
    }

    /**
     * Start-only service: binding is not supported, so null is returned.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the low-importance channel on API 26 and later; older levels have no channels and
     * skip this.
     */
    private void ensureChannel() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "投屏保活",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("投屏时保持应用活跃");
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the casting notification: a tap reopens MainActivity with the resume action and
     * extra, and a null or empty title or device name falls back to a fixed default label.
     */
    private Notification buildNotification(String title,
            String deviceName,
            boolean isLocal) {
        Intent contentIntent = new Intent(this, MainActivity.class);
        contentIntent.setAction(MainActivity.ACTION_RESUME_CAST);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers the
        // intent to its onNewIntent instead of creating a new instance.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent.putExtra(MainActivity.EXTRA_RESUME_CAST, true);
        // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild updates the extras of the
        // same PendingIntent; FLAG_IMMUTABLE stops the system from filling it in.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String safeTitle = (title == null || title.isEmpty()) ? "未知内容" : title;
        String safeDevice = (deviceName == null || deviceName.isEmpty()) ? "已连接设备" : deviceName;
        String stateText = isLocal ? "本地投屏" : "在线投屏";
        // Example: title "Movie" and a null device name give "Movie", the separator and the
        // default device label; the big-text style shows this same summary when expanded.
        String summary = safeTitle + " · " + safeDevice;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // App notification icon resource
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("投屏中");
        builder.setContentText(summary);
        builder.setSubText(stateText);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(summary);
        builder.setStyle(style);
        builder.setContentIntent(pendingIntent);
        // Ongoing, and alert only once
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory("service");
        // Priority -1 is PRIORITY_LOW, which matches the low channel importance on levels that
        // have no channels.
        builder.setPriority(-1);
        return builder.build();
    }

    /**
     * Shared stop path for the stop action, unexpected actions and timeouts; the reason and
     * startId are only logged.
     */
    public final void stopKeepAlive(int startId, String reason) {
        Log.i(TAG, "Stopping cast keep-alive service, reason=" + reason + ", startId=" + startId);
        // The foreground state is undone only if it was entered, so a stop before any start leaves
        // notifications alone.
        if (foregroundActive) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
            foregroundActive = false;
        }
        // stopSelfResult stops only if startId is the most recent start request; if it returns
        // false, or startId is not positive, stopSelf below stops the service anyway, which also
        // ends any newer start.
        if (startId > 0 && stopSelfResult(startId)) {
            return;
        }
        stopSelf();
    }

    /**
     * Called by the system when a time-limited foreground service type runs out, and the service
     * must stop soon after; it uses the same stop path.
     */
    @Override
    public final void onTimeout(int startId) {
        Log.w(TAG, "Foreground service timed out, startId=" + startId);
        stopKeepAlive(startId, "timeout");
    }

    /**
     * Variant that also carries the foreground service type; same stop path with a different
     * logged reason.
     */
    @Override
    public final void onTimeout(int startId, int fgsType) {
        Log.w(TAG, "Foreground service timed out, startId=" + startId + ", fgsType=" + fgsType);
        stopKeepAlive(startId, "timeout_with_type");
    }
}
