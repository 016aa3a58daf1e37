// Stand-in for the Flutter embedding's DartExecutor. It is the platform's BinaryMessenger, and
// dartSide() is the other end of the same channels, played by a test or the start's host: what one
// side sends reaches the handler the other side set for that channel, on the sender's thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(platformHandlers, channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            register(dartHandlers, channel, handler);
        }
    };

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public BinaryMessenger dartSide() {
        return dartSide;
    }

    /** The channels that the platform side listens on. */
    public Set<String> platformChannels() {
        return platformHandlers.keySet();
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers, channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(platformHandlers, channel, handler);
    }

    private static void register(Map<String, BinaryMessageHandler> handlers, String channel,
            BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** As in the engine, a message is the bytes before its position; the receiver reads from 0. */
    private static void deliver(Map<String, BinaryMessageHandler> handlers, String channel,
            ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply reply = r -> {
            if (callback != null) {
                callback.reply(received(r));
            }
        };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(received(message), reply);
        }
    }

    private static ByteBuffer received(ByteBuffer sent) {
        if (sent == null) {
            return null;
        }
        ByteBuffer copy = sent.duplicate();
        copy.flip();
        return ByteBuffer.allocateDirect(copy.remaining()).put(copy).flip();
    }
}
