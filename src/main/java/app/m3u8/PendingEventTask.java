/*
 * Delivers one timestamped event map to Dart through the plugin's PendingCallHandler, as an
 * argument pair of time and data.
 */
package app.m3u8;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class PendingEventTask implements Runnable {
    public final DownloadHandler plugin;
    public final long time;
    public final HashMap<Object, Object> data;

    public PendingEventTask(DownloadHandler plugin, long time, HashMap<Object, Object> data) {
        this.plugin = plugin;
        this.time = time;
        this.data = data;
    }


    @Override
    public final void run() {
        DownloadHandler plugin = this.plugin;
        long time = this.time;
        HashMap<Object, Object> data = this.data;
        PendingCallHandler holder = plugin.callHandler;
        Object[] args = new Object[]{time, data};
        // Queue the call until the dispatcher has been initialized
        synchronized (holder.lock) {
            // While the channel is missing or the dispatcher is not ready, the pair is queued for
            // PendingCallHandler to replay later.
            if (holder.channel == null || !holder.dispatcherReady.get()) {
                holder.pendingCalls.add(args);
                return;
            }
        }
        // The channel is read again outside the lock because it can change after release; if it is
        // null here the event is dropped.
        MethodChannel channel = holder.channel;
        if (channel == null) {
            return;
        }
        channel.invokeMethod("", java.util.Arrays.asList(args));
    }
}
