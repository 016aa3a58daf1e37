/*
 * Exercises DownloadForegroundService through one controller per test, created once and then sent
 * intents by hand. A plain start must put the service in the foreground with an ongoing
 * notification. A stop intent may leave that notification behind, and a refused foreground start
 * must turn on the static fallback flag.
 */
package com.vincent.m3u8Downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class DownloadForegroundServiceTest {
    private final ServiceController<DownloadForegroundService> controller =
            Robolectric.buildService(DownloadForegroundService.class).create();
    private final ShadowService shadow = shadowOf(controller.get());

    /**
     * notificationsFallback is static, so it is reset after each test to keep one test's refusal
     * from reaching the next.
     */
    @After
    public void tearDown() {
        DownloadForegroundService.notificationsFallback = false;
    }

    private int start(Intent intent) {
        return controller.get().onStartCommand(intent, 0, 1);
    }

    @Test
    public void startsInTheForegroundAndStopLeavesTheNotificationWhenAsked() {
        assertEquals(Service.START_STICKY, start(new Intent().putExtra(DownloadForegroundService.EXTRA_TITLE, "Movie")));
        assertEquals(9527, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("Movie", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("正在下载...", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        start(new Intent(DownloadForegroundService.ACTION_STOP)
                .putExtra(DownloadForegroundService.EXTRA_REMOVE_NOTIFICATION, false));
        assertTrue(shadow.isForegroundStopped());
        // With EXTRA_REMOVE_NOTIFICATION false, the service leaves the foreground but the
        // notification stays, detached from the service, before the service stops itself.
        assertFalse(shadow.isLastForegroundNotificationAttached());
        assertTrue(shadow.isStoppedBySelf());
    }

    @Test
    public void aRefusedForegroundStartSetsTheFallback() {
        shadow.setThrowInStartForeground(new IllegalStateException("not allowed"));
        // When startForeground throws, the start must return START_NOT_STICKY and stop through
        // stopSelfResult with start id 1.
        assertEquals(Service.START_NOT_STICKY,
                start(new Intent().putExtra(DownloadForegroundService.EXTRA_NOTIFICATION_ID, 7)));
        assertTrue(DownloadForegroundService.notificationsFallback);
        assertEquals(1, shadow.getStopSelfResultId());
    }
}
