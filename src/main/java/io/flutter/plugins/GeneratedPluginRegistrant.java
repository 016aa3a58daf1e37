/*
 * Adds the app's download-handler and UPnP plugins to a Flutter engine's plugin registry.
 */
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/** Generated file: registers the app's Flutter plugins with the engine. */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        // Each add has its own try, so an exception from one plugin is logged under TAG and the
        // other is still registered.
        try {
            flutterEngine.getPlugins().add(new app.m3u8.DownloadHandler());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin m3u8_downloader, app.m3u8.DownloadHandler", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.upnp.UpnpPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin media_cast_dlna, app.upnp.UpnpPlugin", e);
        }
    }
}
