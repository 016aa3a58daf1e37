/*
 * Hosts the Flutter UI in an edge-to-edge window and gives Dart four method channels: screen
 * orientation, audio focus, start and stop of CastKeepAliveService, and a one-shot resume-cast
 * flag. The flag is set when the launch intent or a later onNewIntent carries the resume action or
 * extra, which is what the cast notification sends, and Dart reads and clears it through consume.
 * Audio focus is held as a single request object that each new request replaces and that onDestroy
 * gives up. The public action and extra constants are the shared contract with
 * CastKeepAliveService.
 */
package com.torvivex.meowsurfbrowser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity {

    /**
     * Focus changes are ignored; nothing here pauses or ducks playback when focus is lost.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
    };
    /**
     * The currently held request, or null when none; abandonAudioFocus needs this same object to
     * release focus.
     */
    public AudioFocusRequest audioFocusRequest;

    /**
     * Set by a launch or new intent from the cast notification and cleared when Dart calls
     * consume, so each tap is reported once.
     */
    public boolean resumeCastPending = false;

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Checks the intent that created the activity; later intents are handled in onNewIntent.
        Intent startIntent = getIntent();
        if (startIntent != null
                && (startIntent.getBooleanExtra(EXTRA_RESUME_CAST, false)
                        || ACTION_RESUME_CAST.equals(startIntent.getAction()))) {
            resumeCastPending = true;
        }
        MethodChannel orientationChannel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "meowsurf/orientation");
        // Each known call replies success(null); unknown method names reply notImplemented so the
        // Dart side gets an error instead of waiting.
        orientationChannel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "setLandscape":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    result.success(null);
                    break;
                case "setPortrait":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    result.success(null);
                    break;
                case "setAuto":
                    // On JELLY_BEAN_MR2 and later FULL_SENSOR lets the sensor choose among all
                    // four orientations; older levels use SENSOR.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        });

        MethodChannel audioFocusChannel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "meowsurf/audio_focus");
        audioFocusChannel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "request":
                    // Replies true only if the system granted focus; abandon replies false only
                    // when the audio service is unavailable.
                    boolean granted = requestAudioFocus();
                    result.success(granted);
                    break;
                case "abandon":
                    boolean abandoned = abandonAudioFocus();
                    result.success(abandoned);
                    break;
                default:
                    result.notImplemented();
            }
        });

        MethodChannel castKeepAliveChannel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "meowsurf/cast_keep_alive");
        castKeepAliveChannel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "start":
                    // Below API 26 nothing is started, yet Dart still gets success, so the call
                    // never fails on old devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(this, CastKeepAliveService.class);
                        serviceIntent.setAction(ACTION_START_CAST_KEEP_ALIVE);
                        // Extras are copied only when present, so absent ones leave the service to
                        // use its defaults; a null isLocal value counts as false.
                        if (call.hasArgument("title")) {
                            String title = call.<String>argument("title");
                            serviceIntent.putExtra(EXTRA_TITLE, title);
                        }
                        if (call.hasArgument("deviceName")) {
                            String deviceName = call.<String>argument("deviceName");
                            serviceIntent.putExtra(EXTRA_DEVICE_NAME, deviceName);
                        }
                        if (call.hasArgument("isLocal")) {
                            boolean isLocal = Boolean.TRUE.equals(call.<Boolean>argument("isLocal"));
                            serviceIntent.putExtra(EXTRA_IS_LOCAL, isLocal);
                        }
                        // startForegroundService requires the service to call startForeground
                        // soon, which CastKeepAliveService does for the start action.
                        startForegroundService(serviceIntent);
                    }
                    result.success(null);
                    break;
                case "stop":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(this, CastKeepAliveService.class);
                        serviceIntent.setAction(ACTION_STOP_CAST_KEEP_ALIVE);
                        // A plain startService is enough for stop, since the service handles the
                        // stop action without entering the foreground.
                        startService(serviceIntent);
                    }
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        });

        MethodChannel castResumeChannel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "meowsurf/cast_resume");
        castResumeChannel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "consume":
                    // Read and then cleared, so a second consume returns false until another
                    // resume intent arrives.
                    boolean shouldResume = resumeCastPending;
                    resumeCastPending = false;
                    result.success(shouldResume);
                    break;
                default:
                    result.notImplemented();
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called on both sides of super.onCreate so the window settings hold even if the
        // superclass changes the window during creation.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        hideSystemUi();
    }

    /**
     * Releases any held focus so it does not outlive the activity.
     */
    @Override
    public final void onDestroy() {
        abandonAudioFocus();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces getIntent so later reads see this intent rather than the launch one.
        setIntent(intent);
        if (intent != null
                && (intent.getBooleanExtra(EXTRA_RESUME_CAST, false)
                        || ACTION_RESUME_CAST.equals(intent.getAction()))) {
            resumeCastPending = true;
        }
    }

    /**
     * Makes both bars transparent and lets content draw behind them; the light-bar flags pick dark
     * icons so they stay visible over light content.
     */
    public final void hideSystemUi() {
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // On API 29 and later the system may add a contrast scrim behind transparent bars; turning
        // enforcement off keeps them fully clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        // On API 30 and later this covers the layout part of the flags below; older levels rely on
        // the flags alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
        }

        // Draw edge to edge behind light system bars
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    public final boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        // Drops any earlier request first, so at most one request is held and it is the one later
        // abandoned.
        abandonAudioFocus();
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build();
        // Permanent media focus for movie content; delayed gain is refused, so the result is
        // either granted or failed, never delayed.
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(false)
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build();
        int result = audioManager.requestAudioFocus(audioFocusRequest);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Returns true when nothing is held or focus was released, and false when the audio service is
     * missing; the held request is cleared in both of the last two cases.
     */
    public final boolean abandonAudioFocus() {
        if (audioFocusRequest == null) {
            return true;
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            audioFocusRequest = null;
            return false;
        }
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
        audioFocusRequest = null;
        return true;
    }

    /**
     * Intent actions and extras read by CastKeepAliveService and by this activity; both sides must
     * use these same strings.
     */
    public static final String ACTION_START_CAST_KEEP_ALIVE = "com.torvivex.meowsurfbrowser.action.START_CAST_KEEP_ALIVE";

    public static final String ACTION_STOP_CAST_KEEP_ALIVE = "com.torvivex.meowsurfbrowser.action.STOP_CAST_KEEP_ALIVE";

    public static final String ACTION_RESUME_CAST = "com.torvivex.meowsurfbrowser.action.RESUME_CAST";

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_DEVICE_NAME = "extra_device_name";

    public static final String EXTRA_IS_LOCAL = "extra_is_local";

    public static final String EXTRA_RESUME_CAST = "extra_resume_cast";
}
