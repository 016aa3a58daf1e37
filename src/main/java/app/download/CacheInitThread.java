/*
 * Runs one of two background jobs, chosen by which constructor built the thread. With a
 * SimpleCache and a ConditionVariable, it opens the condition and initializes the cache while
 * holding the cache's monitor. With a TaskSession and a DownloadFile, it prepares the session and
 * reports start and progress to the listener. It then starts one download per segment and blocks
 * on a latch until every segment task has counted it down. Afterwards it finishes the session: it
 * converts or saves state, stops the progress timer and reports completion. Errors go to the
 * session's reportError.
 */
package app.download;

import android.os.ConditionVariable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;

import model.DownloadFile;
import util.Prefs;
import cache.SimpleCache;

public final class CacheInitThread extends Thread {
    /**
     * 1 is set by the cache constructor and 0 by the session constructor; run treats any value
     * other than 0 as cache initialization.
     */
    public final int taskType;
    /**
     * The casts in run rely on owner and input holding the pair that matches taskType: SimpleCache
     * with ConditionVariable, or TaskSession with DownloadFile.
     */
    public final Object owner;
    public final Object input;

    public CacheInitThread(SimpleCache cache, ConditionVariable open) {
        super("ExoPlayer:SimpleCacheInit");
        this.taskType = 1;
        this.owner = cache;
        this.input = open;
    }

    public CacheInitThread(TaskSession cache, DownloadFile dl) {
        super();
        this.taskType = 0;
        this.owner = cache;
        this.input = dl;
    }

    @Override
    public final void run() {
        // Task type 0 runs a download session, any other type initializes the cache
        switch (this.taskType) {
            case 0: {
                try {
                    // One count per segment, matching the single countDown each
                    // SegmentDownloadTask makes; with no segments the count is 0 and await returns
                    // at once.
                    CountDownLatch latch = new CountDownLatch(((DownloadFile)this.input).segments.size());
                    TaskSession.prepare((TaskSession)this.owner, (DownloadFile)this.input);
                    ((TaskSession)this.owner).listener.onStart(((TaskSession)this.owner).info, ((TaskSession)this.owner).cacheKey, ((TaskSession)this.owner).completedCount.get());
                    ((TaskSession)this.owner).listener.onProgress(((TaskSession)this.owner).downloadedBytes.get());
                    TaskSession.startDownloads((TaskSession)this.owner, (DownloadFile)this.input, latch);
                    // Blocks until every segment task has finished, whether by skip, success or
                    // reported failure.
                    latch.await();
                    if (((TaskSession)this.owner).executor != null) {
                        ((TaskSession)this.owner).executor.shutdown();
                    }
                    // If running was cleared while segments downloaded, completion steps and
                    // onComplete are skipped.
                    if (!((TaskSession)this.owner).running) break;
                    ((TaskSession)this.owner).info.id = ((TaskSession)this.owner).id;
                    // A missing preferences object counts as the option being off, so state is
                    // saved instead.
                    if ((Prefs.preferences == null ? false : Prefs.preferences.getBoolean("TAG_CONVERT_MP4", false))) {
                        TaskSession.convertToMp4((TaskSession)this.owner);
                    } else {
                        ((TaskSession)this.owner).saveState(true);
                    }
                    if (((TaskSession)this.owner).timer != null) {
                        ((TaskSession)this.owner).timer.cancel();
                    }
                    ((TaskSession)this.owner).listener.onComplete(((TaskSession)this.owner).info);
                    ((TaskSession)this.owner).running = false;
                }
                catch (InterruptedIOException interruptedIOException) {
                    // InterruptedIOException is a subclass of IOException, so it must be caught
                    // first; it ends the session without calling reportError.
                    break;
                }
                catch (IOException e) {
                    ((TaskSession)this.owner).reportError(e);
                    break;
                }
                catch (InterruptedException e) {
                    ((TaskSession)this.owner).reportError(e);
                    break;
                }
                catch (Exception e) {
                    ((TaskSession)this.owner).reportError(e);
                }
                break;
            }
            default: {
                // The ConditionVariable is opened while the lock is held. A woken waiter that
                // synchronizes on the same object still waits until SimpleCache.initialize
                // returns.
                synchronized (this.owner) {
                    ((ConditionVariable)this.input).open();
                    SimpleCache.initialize((SimpleCache)this.owner);
                    ((SimpleCache)this.owner).evictor.getClass();
                }
            }
        }
    }
}
