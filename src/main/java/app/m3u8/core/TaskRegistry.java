package app.m3u8.core;

import app.download.DiscoveryOptions;
import app.download.TaskSession;
import app.m3u8.task.DownloadTask;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads of the process, each keyed by its url: the task model, the running session and
 * the queue item; and the attached plugin's listener.
 */
public final class TaskRegistry {
    private static final TaskRegistry INSTANCE = new TaskRegistry();

    public final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, TaskSession> sessions = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, DiscoveryOptions> queue = new ConcurrentHashMap<>();
    public volatile PluginHolder listener;

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }
}
