/*
 * Downloads a single segment of a TaskSession into a file under the segment directory. Existing
 * files are skipped. Otherwise one of two paths is chosen by the session's pending value: an
 * inline HTTP copy, or TaskSession.downloadSegment. Both paths record the file length as the
 * segment size and add it to the session's byte total. They also bump the completed count and
 * notify the listener, and they save state as well. The inline path saves after every segment; the
 * other path saves only at intervals.
 */
package app.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import model.DownloadFile;
import model.Segment;
import util.HttpUtils;
import app.m3u8.util.DownloadLog;

/**
 * Downloads one segment into its file and counts down the shared latch once, also when run
 * ends with an unchecked error.
 */
public final class SegmentDownloadTask implements Runnable {
    public final TaskSession cache;
    public final File file;
    public final Segment segment;
    public final String url;
    public final DownloadFile spec;
    public final CountDownLatch latch;

    public SegmentDownloadTask(TaskSession cache, File segDir, Segment seg, String url, DownloadFile descriptor, CountDownLatch latch) {
        this.cache = cache;
        this.file = segDir;
        this.segment = seg;
        this.url = url;
        this.spec = descriptor;
        this.latch = latch;
    }

    @Override
    public final void run() {
        // The path depends only on the directory and the segment, so a rerun finds files written
        // by earlier runs.
        File segmentFile = TaskSession.segmentFile(this.file, this.segment);
        if (!segmentFile.exists()) {
            // A negative pending value selects the inline copy below; any other value delegates
            // the transfer to TaskSession.downloadSegment.
            if (this.cache.pending < 0) {
                int count;
                InputStream inputStream = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                try {
                    String segmentUrl = this.segment.url;
                    // The segment URL may be relative and is resolved against the playlist URL; if
                    // either is null, url stays null and is passed on as is.
                    URL url = segmentUrl == null || this.url == null ? null : new URL(new URL(this.url), segmentUrl);
                    conn = HttpUtils.openConnection(url, this.spec.headers);
                    conn.setConnectTimeout(this.cache.connectTimeout);
                    conn.setReadTimeout(this.cache.readTimeout);
                    conn.setUseCaches(false);
                    // Only 200 is copied; any other status is reported with the code as the
                    // message and no file is written.
                    if (conn.getResponseCode() == 200) {
                        inputStream = new BufferedInputStream(conn.getInputStream(), 32768);
                        fos = new FileOutputStream(segmentFile);
                        byte[] buf = new byte[32768];
                        int read;
                        while ((read = inputStream.read(buf)) != -1) {
                            fos.write(buf, 0, read);
                        }
                    } else {
                        this.cache.reportError(new Throwable(String.valueOf(conn.getResponseCode())));
                    }
                }
                catch (MalformedURLException e) {
                    this.cache.reportError(e);
                    if (segmentFile.exists()) {
                        // The partial file is deleted because the exists check above would
                        // otherwise skip it as already downloaded on a later run.
                        segmentFile.delete();
                    }
                }
                catch (IOException e) {
                    this.cache.reportError(e);
                    if (segmentFile.exists()) {
                        segmentFile.delete();
                    }
                }
                catch (Throwable t) {
                    // The partial file is removed before rethrowing, for the same reason. The latch
                    // is counted down first, so the session's await still ends.
                    if (segmentFile.exists()) {
                        segmentFile.delete();
                    }
                    this.latch.countDown();
                    throw t;
                }
                finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // After a reported failure the file is absent, so the length is 0. The segment
                // still counts as completed, with size 0.
                long len = segmentFile.length();
                this.segment.size = len;
                try {
                    // A save failure is reported but does not stop the byte and count updates
                    // below.
                    this.cache.saveState(false);
                }
                catch (IOException e) {
                    this.cache.reportError(e);
                }
                this.cache.downloadedBytes.addAndGet(len);
                // count is the new completed total, such as 5 when this is the fifth segment to
                // finish.
                this.cache.listener.onSegment(this.cache.cacheKey, len, count = this.cache.completedCount.incrementAndGet());
            } else {
                try {
                    TaskSession.downloadSegment(this.cache, this.url, this.spec, this.segment, segmentFile);
                }
                catch (MalformedURLException e) {
                    this.cache.reportError(e);
                }
                catch (IOException e) {
                    this.cache.reportError(e);
                }
                catch (Throwable t) {
                    // As in the inline path, the latch is released before an unchecked error
                    // propagates so the waiting thread is not blocked.
                    this.latch.countDown();
                    throw t;
                }
                long len = segmentFile.length();
                this.segment.size = len;
                this.cache.downloadedBytes.addAndGet(len);
                int doneTs = this.cache.completedCount.incrementAndGet();
                try {
                    // Save progress after every 4 segments or once 1.5 s have passed since the last save
                    long now = System.currentTimeMillis();
                    // Example: with lastSavedCount 6, finishing segment 10 gives 10 - 6 = 4 and
                    // saves; finishing segment 8 saves only if 1500 ms have passed since
                    // lastSaveTime.
                    if (doneTs - this.cache.lastSavedCount >= 4 || now - this.cache.lastSaveTime >= 1500L) {
                        this.cache.saveState(false);
                    }
                }
                catch (IOException e) {
                    this.cache.reportError(e);
                }
                this.cache.listener.onSegment(this.cache.cacheKey, len, doneTs);
            }
        } else {
            // Skipped files are not added to downloadedBytes or completedCount.
            DownloadLog.log("skip existing ts: " + segmentFile.getName());
        }
        // Reached on skip, success and reported failure (an unchecked error counts down before it
        // is rethrown), so CacheInitThread's await is released once every segment has run.
        this.latch.countDown();
    }
}
