/*
 * Keeps one download's task model in step with downloader callbacks and forwards each change to
 * the registered plugin listener. onStart records the file, marks the task DOWNLOADING and stores
 * a clamped fraction. onSegment recomputes that fraction from segment counts and publishes it.
 * onProgress derives speed from the byte delta since its previous call. The progress and
 * lastLength fields carry state between these calls, so progress stays at zero until onStart or
 * onSegment sets it. onComplete removes the queue entry, marks SUCCESS and sends a success event
 * carrying url, state, dir, file path and total size.
 */
package app.download;

import app.m3u8.DownloadHandler;
import app.m3u8.TaskInfo;
import app.m3u8.core.MapUtils;
import app.m3u8.core.PluginHolder;
import app.m3u8.core.TaskRegistry;
import model.DownloadFile;
import app.m3u8.task.DownloadStatus;
import app.m3u8.task.DownloadTask;
import app.m3u8.util.DownloadLog;
import app.m3u8.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

// Per-task callback bridge: updates the task model and forwards progress
// and completion to the registered plugin listener.
public final class DownloadCallback {
    public final TaskRegistry manager;          // holds the running tasks and the plugin listener
    public final DownloadTask task;             // model updated by this callback
    public final DiscoveryOptions item;         // this callback's queue item
    public final String url;
    public long lastLength;
    public float progress;

    public DownloadCallback(TaskRegistry manager, DownloadTask task, DiscoveryOptions item, String url) {
        this.manager = manager;
        this.task = task;
        this.item = item;
        this.url = url;
    }

    public final void onSegment(int total, long length, int current) {
        // A disabled item skips both the progress update and the listener call.
        if (!item.enabled) {
            return;
        }
        DownloadLog.log("onDownloadItem: " + task.totalSize() + "|" + length + "|" + total + "|" + current);
        if (total > 0) {
            float downloaded = 1.0f * current;
            float count = total;
            // Clamped to [0,1]: total 8 with current 3 gives 0.375, and current 10 gives 1.0. A
            // total of zero or less leaves the previous fraction in place.
            this.progress = Math.max(0.0f, Math.min(1.0f, downloaded / count));
            task.progress = progress;
        }
        if (manager.listener != null) {
            DownloadLog.log("aaaaaaaaaa-onDownloadItem");
        }
        PluginHolder listener = (PluginHolder) manager.listener;
        if (listener != null) {
            listener.onUpdate(task);
        }
    }

    public final void onProgress(long curLength) {
        DownloadLog.log("onProgress: " + curLength + "  lastLength: " + lastLength);
        // Speed is the byte difference since the previous call, so 5000 followed by 7000 gives
        // 2000. An equal or smaller length leaves speed and lastLength unchanged, but the listener
        // is still notified below.
        if (curLength - lastLength > 0) {
            DownloadLog.log("onProgress-2222: curLength=" + curLength + "  lastLength: " + lastLength);
            // Publishes the fraction set by onStart or onSegment, not one derived
            // from curLength.
            task.progress = progress;
            task.speed = curLength - lastLength;
            lastLength = curLength;
        }
        if (manager.listener != null) {
            DownloadLog.log("onProgress: FormatSpeed=" + task.formatSpeed() + "  speed=" + task.speed + " downloadProgress=" + progress);
            ((PluginHolder) manager.listener).onUpdate(task);
        }
    }

    public final void onStart(DownloadFile downloadFile, int total, int current) {
        DownloadLog.log("onStartDownload: " + total + "|" + current);
        task.file = (downloadFile);
        task.status = (DownloadStatus.DOWNLOADING);
        if (total > 0) {
            float downloaded = 1.0f * current;
            float count = total;
            // Only stored here; task.progress takes it on the next onProgress or onSegment.
            this.progress = Math.max(0.0f, Math.min(1.0f, downloaded / count));
        }
    }

    public final void onComplete(DownloadFile downloadFile) {
        // Resetting lets a later onProgress on this callback measure its deltas from zero again.
        lastLength = 0L;

        final DownloadFile file = (downloadFile);
        DownloadLog.log("m3u8 Downloader onSuccess: " + file);
        item.finish();
        ((ConcurrentHashMap) manager.queue).remove(url, item);
        task.file = (file);
        task.status = (DownloadStatus.SUCCESS);
        PluginHolder listener = (PluginHolder) manager.listener;
        if (listener != null) {
            DownloadLog.log("aaaaaaaaaa-onDownloadSuccess");
            task.status = (DownloadStatus.SUCCESS);
            DownloadHandler handler = (DownloadHandler) listener.handler;
            String key = handler.keyOf(task);
            boolean notify = handler.notifyEnabled;
            String taskUrl = task.url;
            // The state notification goes out only when the handler has notifications enabled.
            if (notify) {
                handler.notifyState(taskUrl, key, DownloadStatus.SUCCESS, 100);
            }
            String dirFileByUrl = FileUtils.getSaveDir(taskUrl);
            DownloadFile taskFile = task.file;
            String path;
            if (taskFile != null) {
                path = taskFile.path;
            } else {
                // fall back to the default file name when it does not exist yet
                File localFile = new File(DiscoveryOptions.generateFileName(taskUrl));
                path = localFile.exists() ? localFile.getPath() : DiscoveryOptions.generateFileName(taskUrl);
            }
            HashMap hashMapOf = MapUtils.of("url", taskUrl);
            // The state is sent as the ordinal of the enum constant, here SUCCESS, not as its
            // name.
            hashMapOf.put("state", task.status.ordinal());
            hashMapOf.put("dir", dirFileByUrl);
            hashMapOf.put("filePath", path);
            hashMapOf.put("totalSize", task.totalSize());
            // A copy of the map goes into the event, so the map later handed to updateTotalBytes
            // is a separate object.
            DownloadHandler.sendEvent(handler, "success", new HashMap<>(hashMapOf));
            TaskInfo infoByUrl = handler.getInfoByUrl(taskUrl);
            if (infoByUrl != null) {
                // The byte total is updated only when the handler already holds info for this url.
                handler.updateTotalBytes(infoByUrl.totalBytes, hashMapOf);
            }
            // The final refresh reports SUCCESS at 100 after the event has been sent.
            handler.refreshState(task.url, true, key, DownloadStatus.SUCCESS, 100);
        }
    }
}
