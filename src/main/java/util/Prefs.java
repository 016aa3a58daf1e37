package util;

import android.content.SharedPreferences;

public final class Prefs {
    /** The downloader's settings; set when the plugin is attached. */
    public static volatile SharedPreferences preferences;
}
