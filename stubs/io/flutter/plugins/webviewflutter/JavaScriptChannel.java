// Stand-in for webview_flutter's JavaScriptChannel (that plugin is not part of this build): relays a page's messages to Dart.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.Arrays;

public class JavaScriptChannel {
    private final BinaryMessenger messenger;
    public final String javaScriptChannelName;

    public JavaScriptChannel(BinaryMessenger messenger, String javaScriptChannelName) {
        this.messenger = messenger;
        this.javaScriptChannelName = javaScriptChannelName;
    }

    /** Sends [channel name, message] to Dart. */
    public static void a(JavaScriptChannel channel, String message) {
        new BasicMessageChannel<Object>(channel.messenger, "JavaScriptChannel.postMessage", StandardMessageCodec.INSTANCE)
                .send(Arrays.asList(channel.javaScriptChannelName, message), null);
    }
}
