/*
 * Exercises the UPnP plugin's service lifecycle and SSDP discovery through DartSide. One test
 * initialises, shuts down and initialises again, reading the initialised flag after each step. The
 * other checks that discovery is refused before initialisation, then finds a StandInRenderer and
 * reads its details, online state and services. It ends by stopping discovery, which pauses the
 * registry. tearDown shuts the service and destroys the engine after each test.
 */
package app.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import renderer.StandInRenderer;

@RunWith(RobolectricTestRunner.class)
public class UpnpPluginTest {
    private final DartSide dart = new DartSide();

    @After
    public void tearDown() throws InterruptedException {
        dart.call("shutdownUpnpService");
        dart.detach();
    }

    @Test
    public void initializeShutdownAndInitializeAgain() throws InterruptedException {
        assertEquals(false, dart.call("isUpnpServiceInitialized"));
        assertNull(dart.call("initializeUpnpService"));
        assertEquals(true, dart.call("isUpnpServiceInitialized"));
        // Shutdown must leave the plugin able to initialise again.
        assertNull(dart.call("shutdownUpnpService"));
        assertEquals(false, dart.call("isUpnpServiceInitialized"));
        assertNull(dart.call("initializeUpnpService"));
        assertEquals(true, dart.call("isUpnpServiceInitialized"));
    }

    @Test
    public void discoveryFindsTheRendererOverSsdp() throws Exception {
        DiscoveryOptions options = new DiscoveryOptions(null, new DiscoveryTimeout(5));
        // Before initialisation, startDiscovery replies with an IllegalStateException code and a
        // message saying the service is not bound.
        List<Object> refused = dart.send("startDiscovery", options);
        assertEquals("IllegalStateException", refused.get(0));
        assertTrue(((String) refused.get(1)).contains("not bound"));

        StandInRenderer tv = new StandInRenderer("Test TV");
        try {
            DeviceUdn udn = dart.discover(tv);
            // Other devices may be listed too, so the renderer is picked out by its UDN.
            DlnaDevice found = ((List<?>) dart.call("getDiscoveredDevices")).stream().map(DlnaDevice.class::cast)
                    .filter(device -> device.getUdn().equals(udn)).findFirst().get();
            assertEquals("Test TV", found.getFriendlyName());
            assertEquals("urn:schemas-upnp-org:device:MediaRenderer:1", found.getDeviceType());
            // The renderer is reported at the loopback address.
            assertEquals(new IpAddress("127.0.0.1"), found.getIpAddress());
            assertEquals("image/png", found.getIcons().get(0).getMimeType());
            // Refreshing a known device returns a device equal to the discovered one.
            assertEquals(found, dart.call("refreshDevice", udn));
            assertEquals(true, dart.call("isDeviceOnline", udn));

            DeviceUdn unknown = new DeviceUdn("uuid:00000000-0000-0000-0000-000000000000");
            // An unknown UDN gives null and false rather than an error.
            assertNull(dart.call("refreshDevice", unknown));
            assertEquals(false, dart.call("isDeviceOnline", unknown));
            // The renderer's service list comes back empty here, and hasService finds no
            // AVTransport.
            assertEquals(List.of(), dart.call("getDeviceServices", udn));
            assertEquals(false, dart.call("hasService", udn, "AVTransport"));
            assertNull(dart.call("stopDiscovery"));
            // Stopping discovery pauses the jUPnP registry rather than shutting the service down.
            assertTrue(dart.plugin().service.getRegistry().isPaused());
        } finally {
            tv.shutdown();
        }
    }
}
