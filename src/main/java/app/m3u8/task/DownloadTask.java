package app.m3u8.task;

import java.util.Locale;

import model.DownloadFile;
import model.Segment;

/** The model of one download that Dart sees. */
public final class DownloadTask {
    public final String url;
    /** The name Dart gave the download, or null. */
    public String name;
    public volatile DownloadStatus status = DownloadStatus.DEFAULT;
    public volatile float progress;
    /** Bytes per second. */
    public volatile long speed;
    public volatile DownloadFile file;

    public DownloadTask(String url) {
        this.url = url;
    }

    /** The bytes of the segments downloaded so far. */
    public long totalSize() {
        DownloadFile f = file;
        long total = 0;
        if (f != null) {
            for (Segment segment : f.segments) {
                total += segment.size;
            }
        }
        return total;
    }

    public String formatSpeed() {
        if (speed < 1024) {
            return speed + " B/s";
        }
        if (speed < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", speed / 1024f);
        }
        return String.format(Locale.US, "%.1f MB/s", speed / (1024f * 1024f));
    }
}
