package app.download;

import android.util.Log;

import app.m3u8.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import model.DownloadFile;
import model.Segment;
import util.HttpUtils;

/**
 * One run of one url's download: its segments go into the url's save folder on a small pool of
 * workers (CacheInitThread drives it), a timer reports the bytes once a second.
 */
public final class TaskSession {
    static final String PLAYLIST = "index.m3u8";
    private static final int THREADS = 3;

    public final String id;
    public final DownloadCallback listener;
    public DownloadFile info;
    /** The playlist's segment count. */
    public int cacheKey;
    public final AtomicInteger completedCount = new AtomicInteger();
    public final AtomicLong downloadedBytes = new AtomicLong();
    public ExecutorService executor;
    public Timer timer;
    public volatile boolean running;
    /** A negative value selects SegmentDownloadTask's inline download; otherwise downloadSegment does the transfer. */
    public int pending = 0;
    public int connectTimeout = 15000;
    public int readTimeout = 30000;
    public volatile int lastSavedCount;
    public volatile long lastSaveTime;
    private File saveDir;

    public TaskSession(String url, DownloadCallback listener) {
        this.id = url;
        this.listener = listener;
    }

    /** Creates the save folder and counts the segments already there, which the workers skip. */
    public static void prepare(TaskSession s, DownloadFile f) throws IOException {
        s.info = f;
        s.cacheKey = f.segments.size();
        s.saveDir = new File(FileUtils.getSaveDir(f.url));
        if (!s.saveDir.isDirectory() && !s.saveDir.mkdirs()) {
            throw new IOException("cannot create " + s.saveDir);
        }
        for (Segment segment : f.segments) {
            File file = segmentFile(s.saveDir, segment);
            if (file.exists()) {
                segment.size = file.length();
                s.completedCount.incrementAndGet();
                s.downloadedBytes.addAndGet(segment.size);
            }
        }
        s.lastSavedCount = s.completedCount.get();
        s.lastSaveTime = System.currentTimeMillis();
    }

    /** Starts the progress timer and one SegmentDownloadTask per segment; each counts down latch. */
    public static void startDownloads(TaskSession s, DownloadFile f, CountDownLatch latch) {
        synchronized (s) {
            if (!s.running) {
                for (int i = 0; i < f.segments.size(); i++) {
                    latch.countDown();
                }
                return;
            }
            s.executor = Executors.newFixedThreadPool(THREADS);
            s.timer = new Timer("m3u8-progress", true);
            s.timer.schedule(new CacheTimerTask(s), 1000L, 1000L);
            for (Segment segment : f.segments) {
                s.executor.execute(new SegmentDownloadTask(s, s.saveDir, segment, f.url, f, latch));
            }
        }
    }

    public static File segmentFile(File dir, Segment segment) {
        return new File(dir, String.format(Locale.US, "%05d.ts", segment.index));
    }

    /** Downloads the segment to file (through a .tmp file, so a partial one never takes its name). */
    public static void downloadSegment(TaskSession s, String url, DownloadFile f, Segment segment, File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = HttpUtils.openConnection(new URL(url == null ? null : new URL(url), segment.url), f.headers);
        try {
            conn.setConnectTimeout(s.connectTimeout);
            conn.setReadTimeout(s.readTimeout);
            conn.setUseCaches(false);
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + segment.url);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
        } finally {
            tmp.delete();
            conn.disconnect();
        }
    }

    /** Writes the local playlist of the segments on disk; when finished it ends it and it is the result. */
    public synchronized void saveState(boolean finished) throws IOException {
        File playlist = new File(saveDir, PLAYLIST);
        double target = 1;
        for (Segment segment : info.segments) {
            target = Math.max(target, Math.ceil(segment.duration));
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(playlist), StandardCharsets.UTF_8)) {
            out.write("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (long) target + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (Segment segment : info.segments) {
                if (segment.size > 0) {
                    out.write(String.format(Locale.US, "#EXTINF:%.3f,\n%s\n", segment.duration, segmentFile(saveDir, segment).getName()));
                }
            }
            if (finished) {
                out.write("#EXT-X-ENDLIST\n");
            }
        }
        if (finished) {
            info.path = playlist.getPath();
        }
        lastSavedCount = completedCount.get();
        lastSaveTime = System.currentTimeMillis();
    }

    /** Joins the segments, in playlist order, into the save folder's .mp4 sibling, which becomes the result. */
    public static void convertToMp4(TaskSession s) throws IOException {
        s.saveState(true);
        File mp4 = new File(s.saveDir.getPath() + ".mp4");
        try (OutputStream out = new FileOutputStream(mp4)) {
            for (Segment segment : s.info.segments) {
                File file = segmentFile(s.saveDir, segment);
                if (file.exists()) {
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                }
            }
        }
        s.info.path = mp4.getPath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[32768];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
    }

    /** Stops the timer and the workers; segments not yet started count down the latch, so CacheInitThread ends. */
    public void stop() {
        ExecutorService pool;
        synchronized (this) {
            running = false;
            if (timer != null) {
                timer.cancel();
            }
            pool = executor;
        }
        if (pool == null) {
            return;
        }
        for (Runnable task : pool.shutdownNow()) {
            ((SegmentDownloadTask) task).latch.countDown();
        }
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Logs a failure; a failed segment still counts as done. */
    public void reportError(Throwable e) {
        Log.e("sample/m3u8_downloader", "download " + id + (running ? " failed" : " stopped"), e);
    }
}
