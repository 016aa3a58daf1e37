package cache;

import android.os.ConditionVariable;

import app.download.CacheInitThread;

import java.io.File;

/**
 * A cache over one folder. Its initialisation runs on its own thread (CacheInitThread), under the
 * cache's lock; the constructor returns once that thread holds the lock, so the cache's
 * synchronized users wait until it is initialised.
 */
public final class SimpleCache {
    public final File dir;
    /** The evictor; it is told of nothing here, CacheInitThread only checks that it is set. */
    public final Object evictor;
    /** Bytes of the files found in the folder at initialisation. */
    public long totalSpace;

    public SimpleCache(File dir, Object evictor) {
        this.dir = dir;
        this.evictor = evictor;
        ConditionVariable open = new ConditionVariable();
        new CacheInitThread(this, open).start();
        open.block();
    }

    /** Initialises the cache: creates its folder and counts the bytes already in it. */
    public static void initialize(SimpleCache cache) {
        cache.dir.mkdirs();
        File[] files = cache.dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    cache.totalSpace += file.length();
                }
            }
        }
    }
}
