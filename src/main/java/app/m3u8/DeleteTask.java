/*
 * Removes a download by URL from the shared TaskRegistry, stops its session, resets its status and
 * pushes a state refresh, then deletes its save directory and the matching .mp4 file. The deletion
 * outcome is reported once through the Flutter MethodChannel result.
 */
package app.m3u8;

import app.m3u8.core.PluginHolder;
import app.m3u8.core.TaskRegistry;

import app.download.TaskSession;

import app.m3u8.task.DownloadStatus;
import app.m3u8.task.DownloadTask;

import app.m3u8.util.DownloadLog;
import app.m3u8.util.FileUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.ConcurrentHashMap;

public final class DeleteTask implements Runnable {
    public final String url;
    public final MethodChannel.Result result;

    public DeleteTask(String url, MethodChannel.Result result) {
        this.url = url;
        this.result = result;
    }

    @Override
    public final void run() {
        TaskRegistry taskStore = TaskRegistry.getInstance();
        ConcurrentHashMap<String, DownloadTask> hashMap = taskStore.tasks;
        String taskUrl = url;
        // Both maps are cleared before any file work, so lookups by this URL no longer find the
        // task or its session while files are being deleted.
        DownloadTask task = hashMap.remove(taskUrl);
        TaskSession taskSession = taskStore.sessions.remove(taskUrl);
        if (taskSession != null) {
            taskSession.stop();
        }

        if (task != null) {
            task.status = DownloadStatus.DEFAULT;
            // The refresh is sent only when a task existed and a holder is registered.
            PluginHolder holder = taskStore.listener;
            if (holder != null) {
                ((DownloadHandler) holder.handler).refreshState(task.url, false, null, null, 0);
            }
        }
        String saveDir = FileUtils.getSaveDir(taskUrl);
        boolean isDelete = FileUtils.deleteFile(new java.io.File(saveDir));
        // The .mp4 is tried only if the directory deletion succeeded, so the reported result is
        // false whenever either step fails.
        if (isDelete) {
            java.io.File localFile = new java.io.File(saveDir + ".mp4");
            isDelete = FileUtils.deleteFile(localFile);
        }
        DownloadLog.log("delete: url=" + taskUrl + " saveDir=" + saveDir + " isDelete=" + isDelete);
        result.success(isDelete);
    }

}
