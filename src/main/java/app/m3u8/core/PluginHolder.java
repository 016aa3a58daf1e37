package app.m3u8.core;

import app.m3u8.DownloadHandler;
import app.m3u8.TaskInfo;
import app.m3u8.task.DownloadTask;

/** The attached plugin, as the download callbacks see it. */
public final class PluginHolder {
    public final DownloadHandler handler;

    public PluginHolder(DownloadHandler handler) {
        this.handler = handler;
    }

    /** Called from worker and timer threads: tells Dart of the progress and updates the notification. */
    public void onUpdate(DownloadTask task) {
        TaskInfo info = handler.getInfoByUrl(task.url);
        if (info != null) {
            info.downloadedBytes = task.totalSize();
            info.progress = task.progress;
            if (task.progress > 0) {
                info.totalBytes = (long) (info.downloadedBytes / task.progress);
            }
        }
        int percent = (int) (task.progress * 100);
        if (handler.notifyEnabled) {
            handler.notifyState(task.url, handler.keyOf(task), task.status, percent);
        }
        DownloadHandler.sendEvent(handler, "progress", MapUtils.of("url", task.url, "state", task.status.ordinal(),
                "progress", task.progress, "speed", task.speed, "formatSpeed", task.formatSpeed(),
                "totalSize", task.totalSize()));
    }
}
