/*
 * Timer task that, on each run, pushes the session's current downloaded byte total to its
 * listener.
 */
package app.download;

import java.util.TimerTask;

public final class CacheTimerTask extends TimerTask {
    public final TaskSession cache;

    public CacheTimerTask(TaskSession cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        this.cache.listener.onProgress(this.cache.downloadedBytes.get());
    }
}
