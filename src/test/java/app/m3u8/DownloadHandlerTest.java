/*
 * Drives the m3u8 download plugin from the Dart side of a Robolectric Flutter engine, against a
 * loopback HTTP server that serves playlists and segments from an in-memory map. Each test sends
 * method calls and records each result as a string and each emitted event as a decoded map. It
 * then polls, idling the main looper, until the expected reply count or event appears. Checks then
 * look at the files in the save folder and at the paths the server was asked for. Paths under
 * /slow/ are answered after 300 ms, which lets a delete arrive while a download is still running.
 */
package app.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.m3u8.util.FileUtils;
import com.sun.net.httpserver.HttpServer;
import com.vincent.m3u8Downloader.DownloadForegroundService;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugins.GeneratedPluginRegistrant;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {
    private static final String CHANNEL = "sample/m3u8_downloader";
    /**
     * Bodies served by path; tests add or remove entries before starting a download, and any path
     * not present is answered with 404.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Every requested path in arrival order; a copy-on-write list because the server thread
     * appends while the test thread reads.
     */
    private final List<String> gets = new CopyOnWriteArrayList<>();
    /**
     * Event maps from both the events stream and the background channel, kept in one list so their
     * order can be compared.
     */
    private final List<Map<?, ?>> events = new CopyOnWriteArrayList<>();
    /**
     * One entry per answered method call: the result as text, "error <message>" or "not
     * implemented"; tests count entries to know how many calls have answered.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private FlutterEngine engine;
    private BinaryMessenger dart;

    @Before
    public void setUp() throws Exception {
        // Master playlist with two variants at bandwidth 100 and 900; the tests expect the 900 one
        // (hi/media.m3u8) to be taken and lo.m3u8 never fetched.
        files.put("/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100\nlo.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=900\nhi/media.m3u8\n".getBytes());
        // Three segments of 2.0, 2.0 and 1.5 seconds; each body "segment N" is 9 bytes, so a full
        // download totals 27.
        files.put("/hi/media.m3u8", "#EXTM3U\n#EXTINF:2.0,\n0.ts\n#EXTINF:2.0,\n1.ts\n#EXTINF:1.5,\n2.ts\n#EXT-X-ENDLIST\n".getBytes());
        for (int i = 0; i < 3; i++) {
            files.put("/hi/" + i + ".ts", ("segment " + i).getBytes());
        }
        // Port 0 lets the system pick a free loopback port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            gets.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getPath().startsWith("/slow/")) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A length of -1 sends the 404 with no body; otherwise the exact body length is
            // declared before the body is written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A real engine with the app's plugins registered, so the download handler listens on its
        // channels as it does in the app.
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        // The executor's Dart side lets the test send and receive channel messages as the Dart
        // code would.
        dart = engine.getDartExecutor().dartSide();
        // The events stream sends each event as a success envelope, so decoding the envelope
        // yields the event map.
        dart.setMessageHandler(CHANNEL + "/events", (message, reply) ->
                events.add((Map<?, ?>) StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        // Background messages are method calls whose arguments are a list; the event map is its
        // second element.
        dart.setMessageHandler(CHANNEL + "/background", (message, reply) ->
                events.add((Map<?, ?>) ((List<?>) StandardMethodCodec.INSTANCE.decodeMethodCall(message).arguments).get(1)));
    }

    @After
    public void tearDown() {
        engine.destroy();
        server.stop(0);
    }

    /**
     * Sends a method call from the Dart side and records its outcome in replies; String.valueOf
     * turns a true result into "true" and a null one into "null".
     */
    private void call(String channel, String method, Object arguments) {
        new MethodChannel(dart, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                replies.add(String.valueOf(result));
            }

            public void error(String code, String message, Object details) {
                replies.add("error " + message);
            }

            public void notImplemented() {
                replies.add("not implemented");
            }
        });
    }

    private void download(String path) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", base + path);
        call(CHANNEL, "download", args);
    }

    /**
     * Polls the condition for up to 10 seconds; each pass idles the main looper so replies and
     * events posted there get delivered, then sleeps 10 ms so the download threads can run.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for an event with this name and returns the first one recorded.
     */
    private Map<?, ?> awaitEvent(String name) throws InterruptedException {
        await(() -> events.stream().anyMatch(e -> name.equals(e.get("event"))));
        return events.stream().filter(e -> name.equals(e.get("event"))).findFirst().get();
    }

    /**
     * The folder is derived from the master playlist URL, so it stays the same whichever variant
     * is downloaded.
     */
    private File saveDir() {
        return new File(FileUtils.getSaveDir(base + "/master.m3u8"));
    }

    @Test
    public void downloadPicksTheBestVariantAndReportsProgressAndSuccess() throws Exception {
        // Listening on the events channel starts the stream, so later events reach the handler set
        // in setUp.
        call(CHANNEL + "/events", "listen", null);
        call(CHANNEL, "config", new HashMap<>(Map.of("showNotification", true)));
        download("/master.m3u8");
        // Three replies: listen, config and download.
        await(() -> replies.size() == 3);
        // With showNotification on, a download starts the foreground service.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadForegroundService.class.getName(), started.getComponent().getClassName());
        Map<?, ?> success = awaitEvent("success");
        assertEquals(2, success.get("state"));
        assertEquals(new File(saveDir(), "index.m3u8").getPath(), success.get("filePath"));
        // 27 bytes is three segments of 9 bytes each.
        assertEquals(27L, ((Number) success.get("totalSize")).longValue());
        assertTrue(events.stream().anyMatch(e -> "progress".equals(e.get("event"))));
        assertFalse(gets.contains("/lo.m3u8"));
        // Segments are stored under a five-digit index, so 2.ts becomes 00002.ts.
        assertEquals("segment 2", new String(Files.readAllBytes(new File(saveDir(), "00002.ts").toPath())));
        String playlist = new String(Files.readAllBytes(new File(saveDir(), "index.m3u8").toPath()));
        // The local playlist writes durations with three decimals (1.5 becomes 1.500), points at
        // the local segment names and keeps the end tag.
        assertTrue(playlist, playlist.contains("#EXTINF:1.500,\n00002.ts\n#EXT-X-ENDLIST"));
    }

    @Test
    public void downloadSkipsTheSegmentsOnDisk() throws Exception {
        call(CHANNEL + "/events", "listen", null);
        // A segment already on disk counts toward the 27-byte total but is not requested again.
        assertTrue(saveDir().mkdirs());
        Files.write(new File(saveDir(), "00000.ts").toPath(), "segment 0".getBytes());
        download("/master.m3u8");
        assertEquals(27L, ((Number) awaitEvent("success").get("totalSize")).longValue());
        assertFalse(gets.contains("/hi/0.ts"));
        assertTrue(gets.contains("/hi/1.ts"));
    }

    @Test
    public void downloadJoinsTheSegmentsIntoAnMp4WhenConvertIsOn() throws Exception {
        call(CHANNEL + "/events", "listen", null);
        // With convertMp4 on, the result is a file beside the save folder named after it plus
        // ".mp4", holding the segments joined in playlist order.
        call(CHANNEL, "config", new HashMap<>(Map.of("convertMp4", true)));
        download("/master.m3u8");
        Map<?, ?> success = awaitEvent("success");
        assertEquals(saveDir().getPath() + ".mp4", success.get("filePath"));
        assertEquals("segment 0segment 1segment 2",
                new String(Files.readAllBytes(new File(saveDir().getPath() + ".mp4").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void deleteRemovesTheFilesAndResetsTheState() throws Exception {
        call(CHANNEL + "/events", "listen", null);
        call(CHANNEL, "config", new HashMap<>(Map.of("convertMp4", true)));
        download("/master.m3u8");
        awaitEvent("success");
        call(CHANNEL, "delete", new HashMap<>(Map.of("url", base + "/master.m3u8")));
        // Four replies: listen, config, download and delete.
        await(() -> replies.size() == 4);
        assertEquals("true", replies.get(3));
        // Delete removes both the folder and the joined .mp4, and the last event reports state 0.
        assertFalse(saveDir().exists());
        assertFalse(new File(saveDir().getPath() + ".mp4").exists());
        assertEquals(0, events.get(events.size() - 1).get("state"));
        // Deleting a URL that was never downloaded still answers true.
        call(CHANNEL, "delete", new HashMap<>(Map.of("url", base + "/never.m3u8")));
        await(() -> replies.size() == 5);
        assertEquals("true", replies.get(4));
    }

    @Test
    public void backgroundEventsWaitForTheDispatcherAndKeepTheirOrder() throws Exception {
        // With no events listener, events have to be queued for the background channel instead.
        dart.setMessageHandler(CHANNEL + "/events", null);
        download("/master.m3u8");
        // The queue is read under the handler's own lock; each queued call is an array whose
        // second element is the event map.
        PendingCallHandler background = ((DownloadHandler) engine.getPlugins().get(DownloadHandler.class)).callHandler;
        await(() -> {
            synchronized (background.lock) {
                return background.pendingCalls.stream().anyMatch(c -> "state".equals(((Map<?, ?>) c[1]).get("event")));
            }
        });
        // Nothing reaches the background channel until the dispatcher reports that it is ready.
        assertTrue(events.isEmpty());
        // Once the dispatcher initialises, the queued events are delivered in queue order:
        // progress first, then success and state last.
        call(CHANNEL + "/background", "didInitializeDispatcher", null);
        assertEquals("true", replies.get(replies.size() - 1));
        List<Object> names = new ArrayList<>();
        events.forEach(e -> names.add(e.get("event")));
        assertEquals("progress", names.get(0));
        assertEquals(List.of("success", "state"), names.subList(names.size() - 2, names.size()));
    }

    @Test
    public void deleteStopsARunningDownload() throws Exception {
        call(CHANNEL + "/events", "listen", null);
        // Six segments on the slow path, each answered after 300 ms, with no end tag in the
        // playlist.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < 6; i++) {
            playlist.append("#EXTINF:1,\n").append(i).append(".ts\n");
            files.put("/slow/" + i + ".ts", new byte[10]);
        }
        files.put("/slow/media.m3u8", playlist.toString().getBytes());
        download("/slow/media.m3u8");
        // Deleting once the first segment has been requested makes the delete land mid-download.
        await(() -> gets.contains("/slow/0.ts"));
        call(CHANNEL, "delete", new HashMap<>(Map.of("url", base + "/slow/media.m3u8")));
        await(() -> replies.size() == 3);
        assertEquals("true", replies.get(2));
        assertFalse(new File(FileUtils.getSaveDir(base + "/slow/media.m3u8")).exists());
        // Waits until no CacheInitThread is left alive before the checks.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof app.download.CacheInitThread));
        assertFalse(events.stream().anyMatch(e -> "success".equals(e.get("event"))));
        // The playlist plus all six segments would make 7 requests; fewer means the download
        // stopped early.
        assertTrue(gets.size() < 7);
    }

    @Test
    public void deleteWhileThePlaylistIsReadStartsNothing() throws Exception {
        // The playlist itself is slow here, so the delete arrives before it has been read.
        files.put("/slow/media.m3u8", "#EXTM3U\n#EXTINF:1,\n0.ts\n#EXT-X-ENDLIST\n".getBytes());
        download("/slow/media.m3u8");
        call(CHANNEL, "delete", new HashMap<>(Map.of("url", base + "/slow/media.m3u8")));
        // Two replies: download and delete.
        await(() -> replies.size() == 2);
        // Extra time in which a download that had started by mistake would have requested its
        // segment.
        Thread.sleep(500);
        assertFalse(gets.contains("/slow/0.ts"));
        assertFalse(new File(FileUtils.getSaveDir(base + "/slow/media.m3u8")).exists());
    }

    @Test
    public void aFailedSegmentCountsAsDoneAndLeavesNoFile() throws Exception {
        call(CHANNEL + "/events", "listen", null);
        // Segment 1 now answers 404, and a fourth segment cannot connect.
        files.remove("/hi/1.ts");
        // A port out of range fails the connection with an unchecked error.
        files.put("/hi/media.m3u8", "#EXTM3U\n#EXTINF:2.0,\n0.ts\n#EXTINF:2.0,\n1.ts\n#EXTINF:1.5,\n2.ts\n#EXTINF:1,\nhttp://127.0.0.1:70000/3.ts\n".getBytes());
        download("/master.m3u8");
        // Only segments 0 and 2 succeed, 2 × 9 = 18 bytes, yet the download still ends in success.
        assertEquals(18L, ((Number) awaitEvent("success").get("totalSize")).longValue());
        // Failed segments leave no file behind.
        assertEquals(List.of("00000.ts", "00002.ts", "index.m3u8"), List.of(saveDir().list()).stream().sorted().toList());
    }

    @Test
    public void aPlaylistWithoutSegmentsFailsTheDownloadCall() throws Exception {
        // A playlist with no segments makes the download call itself answer with an error; call
        // prefixes its message with "error ".
        files.put("/empty.m3u8", "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes());
        download("/empty.m3u8");
        await(() -> !replies.isEmpty());
        assertTrue(replies.get(0), replies.get(0).startsWith("error no segments"));
    }
}
