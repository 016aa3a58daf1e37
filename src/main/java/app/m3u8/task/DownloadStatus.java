package app.m3u8.task;

/** A download's state; Dart gets the ordinal. */
public enum DownloadStatus {
    DEFAULT,
    DOWNLOADING,
    SUCCESS
}
