package app.download;

import app.m3u8.util.FileUtils;

import java.io.File;

import util.Prefs;

/** A download's queue item: enabled until the download finishes. */
public final class DiscoveryOptions {
    public volatile boolean enabled = true;

    public void finish() {
        enabled = false;
    }

    /** Where the url's download ends up: the .mp4 when conversion is on, else the local playlist. */
    public static String generateFileName(String url) {
        String saveDir = FileUtils.getSaveDir(url);
        boolean convert = Prefs.preferences != null && Prefs.preferences.getBoolean("TAG_CONVERT_MP4", false);
        return convert ? saveDir + ".mp4" : saveDir + File.separator + TaskSession.PLAYLIST;
    }
}
