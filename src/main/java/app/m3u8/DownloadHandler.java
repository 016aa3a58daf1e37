/*
 * Connects Flutter's method calls to the native m3u8 downloader. A "download" call registers a
 * DownloadTask, a queue item and a running TaskSession in the shared TaskRegistry, reads the
 * playlist on the worker pool, then starts a CacheInitThread on the main thread. Progress comes
 * back through PluginHolder, which calls sendEvent and notifyState from worker and timer threads,
 * while refreshState reports state and stops the foreground service once no other session runs.
 * onAttachedToEngine must run before any call, since it sets the static preferences, the root
 * folder and the registry listener that the rest reads.
 */
package app.m3u8;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.download.CacheInitThread;
import app.download.DiscoveryOptions;
import app.download.DownloadCallback;
import app.download.TaskSession;
import app.m3u8.core.MapUtils;
import app.m3u8.core.PluginHolder;
import app.m3u8.core.TaskRegistry;
import app.m3u8.task.DownloadStatus;
import app.m3u8.task.DownloadTask;
import app.m3u8.util.DownloadLog;
import app.m3u8.util.FileUtils;
import app.m3u8.util.NotificationUtils;

import com.vincent.m3u8Downloader.DownloadForegroundService;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.DownloadFile;
import util.Prefs;

/**
 * The m3u8 downloader plugin. Dart calls "download" {url, name?}, "delete" {url} and
 * "config" {convertMp4?, showNotification?} on "sample/m3u8_downloader"; events go to the event
 * channel "sample/m3u8_downloader/events" while Dart listens, else to the background channel
 * "sample/m3u8_downloader/background", queued there until Dart's didInitializeDispatcher.
 */
public final class DownloadHandler implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    public static final String CHANNEL = "sample/m3u8_downloader";

    public final PendingCallHandler callHandler = new PendingCallHandler();
    /**
     * Set by "config" on the main thread and read from worker and timer threads through
     * PluginHolder, hence volatile.
     */
    public volatile boolean notifyEnabled;
    private final TaskRegistry registry = TaskRegistry.getInstance();
    /**
     * Each download call replaces the url's record, so a restart resets startTime; PluginHolder
     * later fills in its bytes and progress.
     */
    private final ConcurrentHashMap<String, TaskInfo> infos = new ConcurrentHashMap<>();
    /**
     * Replies and events are posted here because Flutter channels must be used on the platform's
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs playlist reads and deletes, which block on network or disk, away from the main thread.
     */
    private final ExecutorService worker = Executors.newCachedThreadPool();
    private Context context;
    private MethodChannel channel;
    private EventChannel eventChannel;
    /**
     * Non-null only between onListen and onCancel.
     */
    private volatile EventChannel.EventSink sink;
    /**
     * Lets stopService send its stop intent at most once per started service.
     */
    private volatile boolean serviceStarted;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        // Must be set before any download, since getSaveDir builds every save folder from rootDir.
        Prefs.preferences = context.getSharedPreferences("m3u8_downloader", Context.MODE_PRIVATE);
        FileUtils.rootDir = new File(context.getFilesDir(), "m3u8").getPath();
        NotificationUtils.createChannel(context);
        // Gives download callbacks a way back to this instance; detach clears it.
        registry.listener = new PluginHolder(this);
        BinaryMessenger messenger = binding.getBinaryMessenger();
        channel = new MethodChannel(messenger, CHANNEL);
        channel.setMethodCallHandler(this);
        eventChannel = new EventChannel(messenger, CHANNEL + "/events");
        eventChannel.setStreamHandler(this);
        // The background channel is assigned and cleared only while holding callHandler.lock.
        synchronized (callHandler.lock) {
            callHandler.channel = new MethodChannel(messenger, CHANNEL + "/background");
        }
        callHandler.channel.setMethodCallHandler(callHandler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        synchronized (callHandler.lock) {
            callHandler.channel.setMethodCallHandler(null);
            callHandler.channel = null;
        }
        sink = null;
        registry.listener = null;
        stopService(true);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        sink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        sink = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "download":
                download(call.argument("url"), call.argument("name"), result);
                break;
            case "delete":
                // DeleteTask replies from the worker, so its result is wrapped to post each reply
                // to the main thread.
                worker.execute(new DeleteTask(call.argument("url"), onMain(result)));
                break;
            case "config":
                if (call.argument("convertMp4") != null) {
                    // SharedPreferences keep the flag across restarts; apply writes it
                    // asynchronously.
                    Prefs.preferences.edit().putBoolean("TAG_CONVERT_MP4", (Boolean) call.argument("convertMp4")).apply();
                }
                if (call.argument("showNotification") != null) {
                    // Affects only notifications and service starts that happen after this call.
                    notifyEnabled = call.argument("showNotification");
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /** Starts url's download (again from the segments on disk); replies once its playlist is read. */
    private void download(String url, String name, MethodChannel.Result result) {
        if (url == null) {
            result.error("download", "url is required", null);
            return;
        }
        // A url whose session still runs gets success without a second start; a stopped or failed
        // session is replaced below.
        TaskSession current = registry.sessions.get(url);
        if (current != null && current.running) {
            result.success(null);
            return;
        }
        DownloadTask task = new DownloadTask(url);
        task.name = name;
        registry.tasks.put(url, task);
        DiscoveryOptions item = new DiscoveryOptions();
        registry.queue.put(url, item);
        TaskSession session = new TaskSession(url, new DownloadCallback(registry, task, item, url));
        // Running is set before the session is published, so a thread that finds it in the
        // registry sees it running; clearing it before the main-thread check below prevents the
        // start.
        session.running = true;
        registry.sessions.put(url, session);
        TaskInfo info = new TaskInfo();
        info.url = url;
        info.startTime = System.currentTimeMillis();
        infos.put(url, info);
        // Reading the playlist needs the network, so it runs on the worker pool.
        worker.execute(() -> {
            DownloadFile file;
            try {
                file = DownloadFile.parse(url, new HashMap<>());
            } catch (IOException e) {
                // Removes only if the map still holds this session, so a newer session for the
                // same url stays registered.
                registry.sessions.remove(url, session);
                // Running is still true here, so the log line reads "failed" rather than
                // "stopped".
                session.reportError(e);
                mainHandler.post(() -> result.error("download", e.getMessage(), null));
                return;
            }
            // Back on the main thread so the reply and the service start happen there.
            mainHandler.post(() -> {
                if (!session.running) {
                    // Deleted while its playlist was read: nothing to start.
                    result.success(null);
                    return;
                }
                if (notifyEnabled && !DownloadForegroundService.notificationsFallback) {
                    // The service uses the same id as notifyState, so progress updates replace the
                    // service's notification instead of adding one.
                    Intent intent = new Intent(context, DownloadForegroundService.class)
                            .putExtra(DownloadForegroundService.EXTRA_NOTIFICATION_ID, notificationId(url))
                            .putExtra(DownloadForegroundService.EXTRA_TITLE, keyOf(task));
                    ContextCompat.startForegroundService(context, intent);
                    serviceStarted = true;
                }
                // The playlist reply comes only after the thread is started, not after any segment
                // is downloaded.
                new CacheInitThread(session, file).start();
                result.success(null);
            });
        });
    }

    /** Replies on the main thread, as Flutter wants. */
    private MethodChannel.Result onMain(MethodChannel.Result result) {
        // Each reply is posted to the main queue, so it arrives there whatever thread calls it, in
        // the order it was called.
        return new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                mainHandler.post(() -> result.success(value));
            }

            @Override
            public void error(String code, String message, Object details) {
                mainHandler.post(() -> result.error(code, message, details));
            }

            @Override
            public void notImplemented() {
                mainHandler.post(result::notImplemented);
            }
        };
    }

    /** The download's title: the name Dart gave it, else the url's last path segment. */
    public String keyOf(DownloadTask task) {
        if (task.name != null) {
            return task.name;
        }
        // For a url ending in /a/b.m3u8 this is b.m3u8; a url with no path segments gives null,
        // and the url itself is used.
        String last = Uri.parse(task.url).getLastPathSegment();
        return last != null ? last : task.url;
    }

    /** The url's notification, also the foreground service's; never 0. */
    static int notificationId(String url) {
        // Clearing the sign bit and setting bit 0 gives a positive odd id, which Android needs for
        // a foreground service. Example: hashCode -6 masks to 2147483642 and becomes 2147483643.
        // Distinct urls can still share an id.
        return (url.hashCode() & 0x7fffffff) | 1;
    }

    public void notifyState(String url, String title, DownloadStatus status, int percent) {
        // SUCCESS shows the completion text; any other status shows the downloading text with the
        // percent.
        String text = status == DownloadStatus.SUCCESS ? "下载完成" : "正在下载... " + percent + "%";
        // Only a DOWNLOADING notification is ongoing, so the user can swipe away a finished or
        // idle one.
        NotificationManagerCompat.from(context).notify(notificationId(url), NotificationUtils.builder(context, notificationId(url), title)
                .setContentText(text)
                .setProgress(100, percent, false)
                .setOngoing(status == DownloadStatus.DOWNLOADING)
                .build());
    }

    /** Sends the event to the event channel while Dart listens, else to the background channel. */
    public static void sendEvent(DownloadHandler h, String name, HashMap<String, Object> m) {
        // Adds the "event" key to the caller's map, which is also what gets sent.
        m.put("event", name);
        // Read once into a local, so an onCancel in between cannot null it after the check.
        EventChannel.EventSink events = h.sink;
        if (events != null) {
            h.mainHandler.post(new EventEmitTask(events, m));
        } else {
            // The queued copy keeps its own entries, and the timestamp records when the event
            // happened, not when Dart receives it.
            h.mainHandler.post(new PendingEventTask(h, System.currentTimeMillis(), new HashMap<Object, Object>(m)));
        }
    }

    public TaskInfo getInfoByUrl(String url) {
        // Null for a url that this plugin instance never started.
        return infos.get(url);
    }

    /** Completes a finished download's record with its total and end time, and logs it. */
    public void updateTotalBytes(long totalBytes, HashMap<String, Object> m) {
        m.put("totalBytes", totalBytes);
        m.put("endTime", System.currentTimeMillis());
        DownloadLog.log("finished: " + m);
    }

    /**
     * Tells Dart of the url's state. Without keep (or a status) its notification goes; once no
     * download runs, the foreground service stops, leaving its notification when keep is set.
     */
    public void refreshState(String url, boolean keep, String title, DownloadStatus status, int percent) {
        // The notification stays only when keep is set and a status is given.
        if (!keep || status == null) {
            NotificationManagerCompat.from(context).cancel(notificationId(url));
        }
        boolean busy = false;
        // The reporting url is left out; example: if A runs and B reports its end, busy is true
        // and the service stays.
        for (Map.Entry<String, TaskSession> entry : registry.sessions.entrySet()) {
            busy |= !entry.getKey().equals(url) && entry.getValue().running;
        }
        if (!busy) {
            // With keep the service stops but its notification stays, for a final notice such as a
            // finished download.
            stopService(!keep);
        }
        // A null status is sent as DEFAULT's ordinal, and percent 45 becomes progress 0.45.
        sendEvent(this, "state", MapUtils.of("url", url,
                "state", (status == null ? DownloadStatus.DEFAULT : status).ordinal(), "progress", percent / 100.0));
    }

    private void stopService(boolean removeNotification) {
        // Without this check, startService would create the service only to stop it.
        if (!serviceStarted) {
            return;
        }
        // Cleared before the intent is sent, so a second call does nothing.
        serviceStarted = false;
        context.startService(new Intent(context, DownloadForegroundService.class)
                .setAction(DownloadForegroundService.ACTION_STOP)
                .putExtra(DownloadForegroundService.EXTRA_REMOVE_NOTIFICATION, removeNotification));
    }
}
