package app.m3u8.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** The downloader's notifications: their channel and a builder on it. */
public final class NotificationUtils {
    public static final String CHANNEL_ID = "m3u8_downloader";

    /** Nothing shows what this did; the callers need no work from it. */
    public static void c() {
    }

    /** Creates the low-importance download channel (again is harmless). */
    public static void createChannel(Context context) {
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName("下载").build());
    }

    /** A builder on the download channel with the title, opening the app when tapped. */
    public static NotificationCompat.Builder builder(Context context, int id, String title) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title != null ? title : "下载")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder;
    }
}
