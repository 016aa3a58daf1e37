/*
 * Handles the didInitializeDispatcher call by marking the dispatcher ready and replaying every
 * call queued in pendingCalls over channel, each sent under an empty method name with its argument
 * array as a list. Any other method name gets notImplemented. The lock guards pendingCalls and is
 * shared with PendingEventTask, which queues under that same lock while channel is null or the
 * dispatcher is not ready.
 */
package app.m3u8;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PendingCallHandler implements MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    public final AtomicBoolean dispatcherReady = new AtomicBoolean(false);
    public final ArrayList<Object[]> pendingCalls = new ArrayList<>();
    public FlutterEngine engine;
    public final Object lock = new Object();


    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("didInitializeDispatcher")) {
            // The flag is set before the lock is taken, so a producer that checks under the lock
            // afterwards sends directly instead of queuing.
            dispatcherReady.set(true);
            Object monitor = lock;
            ArrayList<Object[]> pending;
            synchronized (monitor) {
                if (channel == null) {
                    pending = null;
                } else {
                    if (!dispatcherReady.get()) {
                        pending = null;
                    } else if (pendingCalls.isEmpty()) {
                        pending = null;
                    } else {
                        // Copying and clearing under the lock lets the replay run outside it, so
                        // producers are not blocked while queued calls are sent.
                        pending = new ArrayList<>(pendingCalls);
                        pendingCalls.clear();
                    }
                }
            }
            // Replay the calls queued before the dispatcher was ready
            if (pending != null) {
                for (Object[] args : pending) {
                    MethodChannel current = channel;
                    if (current == null) continue;

                    current.invokeMethod("", java.util.Arrays.asList(args));
                }
            }

            result.success(Boolean.TRUE);
        } else {
            result.notImplemented();
        }
    }
}
