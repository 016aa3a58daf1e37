/*
 * Launches MainActivity under Robolectric on the stub Flutter engine and plays the Dart side of
 * its method channels, each named meowsurf/ plus a short name. Through these it checks the
 * orientation, audio focus, cast keep-alive and cast resume handlers. The call helper reaches the
 * activity that launch stored, so launch must run first in each test. Lifecycle and service
 * effects are read back from Robolectric shadows, and the last test checks the edge-to-edge window
 * set up in onCreate.
 */
package com.torvivex.meowsurfbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.Window;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A sentinel for notImplemented, so that reply is not confused with a handler that succeeds
     * with null.
     */
    private static final Object NOT_IMPLEMENTED = new Object();

    private ActivityController<MainActivity> controller;

    private MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Calls a method from the Dart side of the activity's engine and returns the reply. */
    private Object call(String channel, String method, Object arguments) {
        // The stub DartExecutor delivers and replies on the calling thread, so reply[0] is already
        // set when invokeMethod returns; a handler that replied later would show up here as null.
        Object[] reply = new Object[1];
        new MethodChannel(controller.get().getFlutterEngine().getDartExecutor().dartSide(), "meowsurf/" + channel)
                .invokeMethod(method, arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // An error is reported by its code string alone, so it cannot be told
                        // apart from a success that returns the same string.
                        reply[0] = code;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = NOT_IMPLEMENTED;
                    }
                });
        return reply[0];
    }

    @Test
    public void orientationChannelSetsRequestedOrientation() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        assertNull(call("orientation", "setLandscape", null));
        assertEquals(6, activity.getRequestedOrientation());
        call("orientation", "setPortrait", null);
        assertEquals(7, activity.getRequestedOrientation());
        call("orientation", "setAuto", null);
        assertEquals(10, activity.getRequestedOrientation());
        assertEquals(NOT_IMPLEMENTED, call("orientation", "rotate", null));
    }

    @Test
    public void audioFocusIsRequestedAbandonedAndReleasedOnDestroy() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        assertEquals(true, call("audio_focus", "request", null));
        // The request handed to AudioManager must be the same object the activity stores, and
        // abandon then clears that field.
        assertEquals(activity.audioFocusRequest, shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest);
        assertEquals(true, call("audio_focus", "abandon", null));
        assertNull(activity.audioFocusRequest);
        call("audio_focus", "request", null);
        // A request still held at destroy must be abandoned, and the field cleared, by the
        // lifecycle alone, with no channel call.
        controller.pause().stop().destroy();
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
        assertNull(activity.audioFocusRequest);
    }

    @Test
    public void castKeepAliveStartsAndStopsTheService() {
        launch(new Intent(Intent.ACTION_MAIN));
        assertNull(call("cast_keep_alive", "start", Map.of("title", "Film", "deviceName", "TV", "isLocal", true)));
        // Robolectric only records started services, so the test takes the recorded intent and
        // runs it on a service it builds itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MainActivity.ACTION_START_CAST_KEEP_ALIVE, start.getAction());
        assertEquals("Film", start.getStringExtra(MainActivity.EXTRA_TITLE));
        assertTrue(start.getBooleanExtra(MainActivity.EXTRA_IS_LOCAL, false));
        CastKeepAliveService service = Robolectric.buildService(CastKeepAliveService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The text joins title and deviceName with a middle dot, and isLocal true switches the
        // subtext away from the default label that CastKeepAliveServiceTest expects.
        assertEquals("Film · TV", shadowOf(notifications).getNotification(2001).extras.getString("android.text"));
        assertEquals("本地投屏", shadowOf(notifications).getNotification(2001).extras.getString("android.subText"));

        call("cast_keep_alive", "stop", null);
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The stop intent goes to the same service instance with start id 2 and must cancel
        // notification 2001 and stop the service.
        service.onStartCommand(stop, 0, 2);
        assertNull(shadowOf(notifications).getNotification(2001));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void castResumeIsConsumedOnceAfterAColdOrWarmResumeIntent() {
        launch(new Intent(MainActivity.ACTION_RESUME_CAST));
        assertEquals(true, call("cast_resume", "consume", null));
        assertEquals(false, call("cast_resume", "consume", null));
        // A new intent that carries only the resume extra, with no action, must also arm one
        // consume, while an ACTION_VIEW intent must not.
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_RESUME_CAST, true));
        assertEquals(true, call("cast_resume", "consume", null));
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        assertEquals(false, call("cast_resume", "consume", null));
    }

    @Test
    public void windowIsSetUpEdgeToEdgeOnCreate() {
        Window window = launch(new Intent(Intent.ACTION_MAIN)).getWindow();
        assertFalse(window.isStatusBarContrastEnforced());
        assertFalse(window.isNavigationBarContrastEnforced());
        // The decor-fits setting has no public getter, so it is read by reflection from the window
        // field behind setDecorFitsSystemWindows.
        assertFalse((Boolean) ReflectionHelpers.getField(window, "mDecorFitsSystemWindows"));
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,
                window.getDecorView().getSystemUiVisibility());
    }
}
