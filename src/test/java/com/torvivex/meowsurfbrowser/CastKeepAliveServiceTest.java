/*
 * Drives CastKeepAliveService directly under Robolectric. A start intent with the keep-alive
 * action must put the service in the foreground with an ongoing notification, and tapping that
 * notification resumes the cast in MainActivity. Any other action, or a timeout, must leave the
 * service stopped with no notification.
 */
package com.torvivex.meowsurfbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastKeepAliveServiceTest {
    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * Every start, whatever its action, is expected to return START_NOT_STICKY; onStartCommand is
     * called by hand after create(), with start id 1.
     */
    private CastKeepAliveService start(Intent intent) {
        CastKeepAliveService service = Robolectric.buildService(CastKeepAliveService.class, intent).create().get();
        assertEquals(CastKeepAliveService.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
        return service;
    }

    @Test
    public void startShowsAnOngoingNotificationThatResumesTheCast() {
        CastKeepAliveService service = start(new Intent(MainActivity.ACTION_START_CAST_KEEP_ALIVE));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(2001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("投屏中", notification.extras.getString(Notification.EXTRA_TITLE));
        // This intent carries no title, device or local flag, so the text falls back to fixed
        // placeholders in the title · device shape and the subtext to the non-local label;
        // MainActivityTest checks the filled and local forms.
        assertEquals("未知内容 · 已连接设备", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("在线投屏", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.ACTION_RESUME_CAST, tap.getAction());
        assertTrue(tap.getBooleanExtra(MainActivity.EXTRA_RESUME_CAST, false));
    }

    @Test
    public void unexpectedActionStopsWithoutEnteringTheForeground() {
        CastKeepAliveService service = start(new Intent("other"));
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(service.foregroundActive);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void timeoutRemovesTheNotificationAndStops() {
        CastKeepAliveService service = start(new Intent(MainActivity.ACTION_START_CAST_KEEP_ALIVE));
        // The timeout must also cancel notification 2001 and clear foregroundActive, not just stop
        // the service.
        service.onTimeout(1, 2);
        assertNull(shadowOf(notifications).getNotification(2001));
        assertFalse(service.foregroundActive);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
