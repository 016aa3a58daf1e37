/*
 * Drives the DLNA casting calls through DartSide against a StandInRenderer found by SSDP
 * discovery, checking each reply's value or error code. The tests cover loading media, then play,
 * pause, seek and playback speed, volume and mute, and subtitle switching. They also check the
 * fallback answers for a renderer that stopped answering while still registered. Each test
 * discovers its own renderer, and tearDown shuts the UPnP service, destroys the engine and stops
 * any renderer the test still holds.
 */
package app.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.types.UDN;
import org.jupnp.registry.Registry;
import org.robolectric.RobolectricTestRunner;
import renderer.StandInRenderer;

@RunWith(RobolectricTestRunner.class)
public class MediaCastTest {
    private static final Url MOVIE = new Url("http://127.0.0.1:8000/movie.mp4");
    private static final MediaItemDetails DETAILS = new MediaItemDetails("Movie", new TimeDuration(596), "1920x1080",
            new Url("http://127.0.0.1:8000/poster.jpg"), "A movie", "Drama", 5000000L, null);
    private static final MediaEntry EN = new MediaEntry("en", new Url("http://127.0.0.1:8000/en.srt"), "text/srt", "en", "English", true);
    /**
     * FR has no display name and is not the default, so EN is the track selected after loading.
     */
    private static final MediaEntry FR = new MediaEntry("fr", new Url("http://127.0.0.1:8000/fr.vtt"), "text/vtt", "fr", null, false);

    /**
     * JUnit makes a new instance for each test, so each test gets its own engine.
     */
    private final DartSide dart = new DartSide();
    private StandInRenderer tv;

    @After
    public void tearDown() throws InterruptedException {
        dart.call("shutdownUpnpService");
        dart.detach();
        // A test that has already shut its renderer clears tv so it is not shut twice.
        if (tv != null) {
            tv.shutdown();
        }
    }

    @Test
    public void castsPlaysSeeksAndReadsTheRendererBack() throws Exception {
        DeviceUdn unknown = new DeviceUdn("uuid:00000000-0000-0000-0000-000000000000");
        // Before the service is initialised, play answers with an error whose message, after its
        // ": " prefix, names the cause.
        assertEquals("UPnP service not initialized", dart.send("play", unknown).get(1).toString().split(": ")[1]);
        tv = new StandInRenderer("Cast TV");
        DeviceUdn udn = dart.discover(tv);

        // Loading media leaves the renderer stopped until play is sent.
        assertNull(dart.call("setMediaUri", udn, MOVIE, DETAILS));
        assertEquals(TransportState.STOPPED, dart.call("getTransportState", udn));
        assertNull(dart.call("play", udn));
        assertNull(dart.call("pause", udn));
        assertNull(dart.call("seek", udn, new TimePosition(65)));
        // After pause and a seek to 65 s, the renderer reports paused at 65 of 596 s and echoes
        // the URI and details that were loaded.
        assertEquals(new PlaybackInfo(TransportState.PAUSED, new TimePosition(65), new TimeDuration(596), MOVIE.getValue(), DETAILS),
                dart.call("getPlaybackInfo", udn));
        assertEquals(new TimePosition(65), dart.call("getCurrentPosition", udn));
        // Speed 2.0 is accepted and resumes playback, while 1.5 is refused below with an
        // UnsupportedOperationException code.
        assertNull(dart.call("setPlaybackSpeed", udn, new PlaybackSpeed(2.0)));
        assertEquals(TransportState.PLAYING, dart.call("getTransportState", udn));
        List<Object> refused = dart.send("setPlaybackSpeed", udn, new PlaybackSpeed(1.5));
        assertEquals("UnsupportedOperationException", refused.get(0));
        assertTrue(refused.get(1).toString().contains("does not support playback speed control"));
        assertNull(dart.call("stop", udn));
        assertEquals(TransportState.STOPPED, dart.call("getTransportState", udn));
    }

    @Test
    public void setsVolumeAndMute() throws Exception {
        tv = new StandInRenderer("Volume TV");
        DeviceUdn udn = dart.discover(tv);
        assertNull(dart.call("setVolume", udn, new VolumeLevel(35)));
        assertNull(dart.call("setMute", udn, new MuteOperation(true)));
        assertEquals(new RenderingState(new VolumeLevel(35), new MuteState(true)), dart.call("getVolumeInfo", udn));
        // A volume of 300 is rejected with a RuntimeException code.
        assertEquals("RuntimeException", dart.send("setVolume", udn, new VolumeLevel(300)).get(0));
    }

    @Test
    public void switchesSubtitleTracks() throws Exception {
        DeviceUdn unknown = new DeviceUdn("uuid:00000000-0000-0000-0000-000000000000");
        // An unknown device gives an empty track list and no current track instead of an error.
        assertEquals(List.of(), dart.call("getAvailableSubtitleTracks", unknown));
        assertNull(dart.call("getCurrentSubtitleTrack", unknown));
        tv = new StandInRenderer("Subtitle TV");
        DeviceUdn udn = dart.discover(tv);
        assertEquals(true, dart.call("supportsSubtitleControl", udn));
        assertNull(dart.call("setMediaUriWithSubtitles", udn, MOVIE, DETAILS, List.of(EN, FR)));
        assertEquals(List.of(EN, FR), dart.call("getAvailableSubtitleTracks", udn));
        // EN is marked default, so it is selected after loading.
        assertEquals(EN, dart.call("getCurrentSubtitleTrack", udn));
        assertNull(dart.call("setSubtitleTrack", udn, "fr"));
        assertEquals(FR, dart.call("getCurrentSubtitleTrack", udn));
        // A null track id turns subtitles off.
        assertNull(dart.call("setSubtitleTrack", udn, null));
        assertNull(dart.call("getCurrentSubtitleTrack", udn));
        // Loading media without subtitles clears the track list.
        assertNull(dart.call("setMediaUri", udn, MOVIE, DETAILS));
        assertEquals(List.of(), dart.call("getAvailableSubtitleTracks", udn));
    }

    @Test
    public void aRendererSwitchedOffWithoutAByebyeGivesTheFallbacks() throws Exception {
        tv = new StandInRenderer("Gone TV");
        DeviceUdn udn = dart.discover(tv);
        // The registry entry is kept so it can be put back after the renderer is gone.
        Registry registry = dart.plugin().service.getRegistry();
        RemoteDevice device = registry.getRemoteDevice(UDN.valueOf(udn.value), false);
        tv.shutdown();
        tv = null;
        // Waits until the registry has dropped the shut renderer.
        while (registry.getRemoteDevice(device.getIdentity().getUdn(), false) != null) {
            Thread.sleep(10);
        }
        // Putting the stale entry back makes later calls target a device that no longer answers.
        registry.addDevice(device);
        // Volume info falls back to level 0 and unmuted when the renderer cannot be reached.
        assertEquals(new RenderingState(new VolumeLevel(0), new MuteState(false)), dart.call("getVolumeInfo", udn));
        URL location = device.getIdentity().getDescriptorURL();
        // A socket bound on the descriptor's port takes connections into its backlog but never
        // reads or replies, so the online check meets a silent peer.
        try (ServerSocket silent = new ServerSocket(location.getPort(), 50, InetAddress.getByName(location.getHost()))) {
            long start = System.currentTimeMillis();
            assertEquals(false, dart.call("isDeviceOnline", udn));
            // The false answer has to come within 8 seconds instead of waiting on the silent
            // socket.
            assertTrue(System.currentTimeMillis() - start < 8000);
        }
    }
}
