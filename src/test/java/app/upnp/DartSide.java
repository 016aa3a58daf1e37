package app.upnp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.RuntimeEnvironment;
import renderer.StandInRenderer;

/** The Dart end of the DLNA plugin's Pigeon channels, on an engine with the app's plugins registered. */
final class DartSide {
    private final FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());

    DartSide() {
        GeneratedPluginRegistrant.registerWith(engine);
    }

    /** Sends the arguments on the method's channel and returns the reply: [value] or [code, message, details]. */
    @SuppressWarnings("unchecked")
    List<Object> send(String method, Object... arguments) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        new BasicMessageChannel<Object>(engine.getDartExecutor().dartSide(),
                "dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi." + method, MediaCastDlnaApiSetup.getCodec())
                .send(arguments.length == 0 ? null : Arrays.asList(arguments), reply::set);
        for (int i = 0; i < 1000 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (List<Object>) reply.get();
    }

    /** The reply's value, failing on an error reply. */
    Object call(String method, Object... arguments) throws InterruptedException {
        List<Object> reply = send(method, arguments);
        if (reply.size() != 1) {
            throw new AssertionError(method + " failed: " + reply.subList(0, 2));
        }
        return reply.get(0);
    }

    /** Binds the UPnP service and waits until discovery lists the renderer. */
    DeviceUdn discover(StandInRenderer renderer) throws InterruptedException {
        call("initializeUpnpService");
        call("startDiscovery", new DiscoveryOptions(null, new DiscoveryTimeout(5)));
        DeviceUdn udn = new DeviceUdn(renderer.getUdn());
        for (int i = 0; i < 100; i++) {
            for (Object device : (List<?>) call("getDiscoveredDevices")) {
                if (((DlnaDevice) device).getUdn().equals(udn)) {
                    return udn;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("renderer not found");
    }

    UpnpPlugin plugin() {
        return (UpnpPlugin) engine.getPlugins().get(UpnpPlugin.class);
    }

    void detach() {
        engine.destroy();
    }
}
