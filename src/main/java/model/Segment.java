package model;

/** One media segment of a playlist. */
public final class Segment {
    public final int index;
    /** Absolute URL. */
    public final String url;
    /** Seconds, from #EXTINF. */
    public final double duration;
    /** Bytes on disk; 0 until the segment is downloaded. */
    public volatile long size;

    public Segment(int index, String url, double duration) {
        this.index = index;
        this.url = url;
        this.duration = duration;
    }
}
