// Stand-in for the Flutter embedding's BinaryMessenger (the engine is not available here).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages over named channels and receives them through handlers. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
