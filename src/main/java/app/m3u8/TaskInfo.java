/*
 * Mutable holder for one download's URL, byte counts, start and end times, and progress.
 */
package app.m3u8;

public final class TaskInfo {
    public String url;
    public long downloadedBytes;
    public long totalBytes;
    public long startTime;
    public long endTime;
    public float progress;
}
