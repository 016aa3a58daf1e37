/*
 * Writes debug messages to the Android log under the downloader's channel name as tag.
 */
package app.m3u8.util;

import android.util.Log;

public final class DownloadLog {
    public static void log(String message) {
        Log.d("sample/m3u8_downloader", message);
    }
}
