/*
 * Runnable that sends one event map to a Flutter EventSink, logging any RuntimeException the sink
 * throws.
 */
package app.m3u8;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;

public final class EventEmitTask implements Runnable {
    public final EventChannel.EventSink sink;
    public final HashMap<String, Object> data;

    public EventEmitTask(EventChannel.EventSink sink, HashMap<String, Object> data) {
        this.sink = sink;
        this.data = data;
    }


    @Override
    public final void run() {
        // Catching here keeps a failed emit from propagating into whatever thread runs this task.
        try {
            sink.success(data);
        } catch (RuntimeException e) {
            Log.e("sample/m3u8_downloader", "emitEvent failed", e);
        }
    }
}
