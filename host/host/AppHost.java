/*
 * Runs the app's launcher activity inside a single JUnit test and acts as the Dart side of its
 * Flutter messaging, driven by commands read one line at a time. run reads each line, replaces
 * ${name} variables, hands the line to execute, and then calls settle. settle idles the main
 * looper, starts, restarts and stops the services the app asked for, hooks newly opened platform
 * channels, and prints queued output along with changes to notifications and orientation. Channel
 * replies and HTTP log lines come in from other threads through the output queue and are printed
 * at the next settle. fromJson, upnpClass and build turn JSON command arguments into codec values.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import app.upnp.MediaCastDlnaApiSetup;
import com.sun.net.httpserver.HttpServer;
import com.torvivex.meowsurfbrowser.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import androidx.test.platform.app.InstrumentationRegistry;
import renderer.StandInRenderer;

/**
 * The start: runs the app under Robolectric as Android would (launches MainActivity, runs the
 * services it starts) and plays the Dart side, one line at a time from a script or standard input.
 * The commands are listed in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * send uses a channel word that contains a dot as it stands. A word without a dot gets this
     * prefix, so "x" goes to PIGEON_PREFIX + "x".
     */
    private static final String PIGEON_PREFIX = "dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.";

    /**
     * Runs the single test through JUnitCore so the class can be started as a plain program. Each
     * failure's trace goes to stderr, and the exit code is 0 only when the whole run succeeded,
     * otherwise 1.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Maps a variable name to the text that replaces ${name} in later lines. renderer stores a UDN
     * under its name and serve stores BASE. A later put under the same name replaces the earlier
     * value.
     */
    private final Map<String, String> vars = new HashMap<>();
    /**
     * Concurrent because method and message replies, HTTP handler threads and platform sends add
     * to it from outside the loop. settle drains it and prints the lines in the order they were
     * added.
     */
    private final ConcurrentLinkedQueue<String> output = new ConcurrentLinkedQueue<>();
    /**
     * Channels that already have a Dart-side handler, so recordDartChannels sets a handler on each
     * channel only once.
     */
    private final Set<String> recordedChannels = new HashSet<>();
    /**
     * Created services keyed by class name. A repeated start reuses the same controller, and
     * stopService removes the entry.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Notification id to the text last printed for it. printNotifications compares against this
     * map so it prints only changes.
     */
    private Map<Integer, String> shownNotifications = new HashMap<>();
    private ActivityController<MainActivity> activity;
    private DartExecutor dartExecutor;
    /**
     * The last requested orientation seen. settle prints a line only when the current value
     * differs from it.
     */
    private int orientation;
    /**
     * Pre-incremented before every startCommand, so start ids begin at 1 and are unique across all
     * services.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        // Setting HOST_LOG to any value streams Robolectric's Log output to stderr.
        if (System.getenv("HOST_LOG") != null) {
            ShadowLog.stream = System.err;
        }
        // An empty or unset host.script reads commands from standard input. Otherwise the named
        // file is read. Both are decoded as UTF-8.
        String script = System.getProperty("host.script", "");
        BufferedReader in = script.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through Robolectric's create, start, resume and visible
        // steps. The DartExecutor taken from its engine supplies the messenger that plays Dart.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup();
        dartExecutor = activity.get().getFlutterEngine().getDartExecutor();
        // Recorded before the first settle, so only an orientation change made after launch gets
        // printed.
        orientation = activity.get().getRequestedOrientation();
        android.view.Window window = activity.get().getWindow();
        System.out.println("started MainActivity (window: contrast enforced "
                + window.isStatusBarContrastEnforced() + "/" + window.isNavigationBarContrastEnforced()
                + ", system UI flags 0x" + Integer.toHexString(window.getDecorView().getSystemUiVisibility()) + ")");
        // Prints startup effects such as services, channel traffic and notifications before the
        // first "> " line.
        settle();
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and # comments are skipped without a settle.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Each ${key} is replaced literally. A ${name} with no matching variable stays in the
            // line as it is.
            for (Map.Entry<String, String> var : vars.entrySet()) {
                line = line.replace("${" + var.getKey() + "}", var.getValue());
            }
            System.out.println("> " + line);
            // A failing command prints "  ! " and the exception, and the script carries on. settle
            // still runs, so replies queued before the failure get printed.
            try {
                execute(line);
            } catch (Exception e) {
                System.out.println("  ! " + e);
            }
            settle();
        }
        // Once input ends, the activity goes through pause, stop and destroy. The last settle
        // prints what that causes, such as services stopping.
        activity.pause().stop().destroy();
        settle();
        System.out.println("MainActivity destroyed");
    }

    private void execute(String line) throws Exception {
        // The limit of 4 keeps all remaining text, spaces included, in the fourth word. "call a b
        // {"k": 1}" gives words[3] = {"k": 1}.
        String[] words = line.split("\\s+", 4);
        String command = words[0];
        switch (command) {
            case "call": {
                String channel = words[1];
                String method = words[2];
                // Arguments are converted with pigeon=false, so ints stay Integer and objects
                // become maps. Without a fourth word the call carries null. The callbacks only
                // queue text, which settle prints.
                Object arguments = words.length > 3 ? fromJson(new JSONTokener(words[3]).nextValue(), false) : null;
                new MethodChannel(dart(), channel).invokeMethod(method, arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        output.add("  <- " + method + ": " + result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        output.add("  <- " + method + ": error " + code + ": " + message
                                + (details == null ? "" : " (" + details + ")"));
                    }

                    @Override
                    public void notImplemented() {
                        output.add("  <- " + method + ": not implemented");
                    }
                });
                break;
            }
            case "send": {
                // Parses the line itself rather than words, so everything after the channel's
                // first space, spaces included, is the message JSON. substring(4) drops "send".
                String rest = line.substring(4).trim();
                int space = rest.indexOf(' ');
                String channel = space < 0 ? rest : rest.substring(0, space);
                String name = channel.contains(".") ? channel : PIGEON_PREFIX + channel;
                // pigeon=true turns numbers into Long and lets a single-key object name an
                // app.upnp class to build.
                Object message = space < 0 ? null : fromJson(new JSONTokener(rest.substring(space + 1)).nextValue(), true);
                new BasicMessageChannel<>(dart(), name, pigeonCodec()).send(message, reply -> {
                    // A null reply means no handler is set on the name. A list longer than one is
                    // an error whose details print only up to their first line. Otherwise the
                    // single element is the value, and an empty list prints null.
                    List<?> list = (List<?>) reply;
                    if (list == null) {
                        output.add("  <- " + channel + ": no handler");
                    } else if (list.size() > 1) {
                        output.add("  <- " + channel + ": error " + list.get(0) + ": " + list.get(1)
                                + (list.get(2) == null ? "" : " (" + String.valueOf(list.get(2)).split("\n")[0] + ")"));
                    } else {
                        output.add("  <- " + channel + ": " + (list.isEmpty() ? null : list.get(0)));
                    }
                });
                break;
            }
            case "intent": {
                // The action targets MainActivity with CLEAR_TOP and SINGLE_TOP.
                // activity.newIntent delivers it to the running activity rather than starting
                // another one.
                Intent intent = new Intent(words[1]).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (words.length > 2) {
                    // The JSON is the text after the action's first occurrence in the line, so it
                    // keeps its spaces. It must be an object, or the cast fails and the error is
                    // printed.
                    String json = line.substring(line.indexOf(words[1]) + words[1].length()).trim();
                    Map<?, ?> extras = (Map<?, ?>) fromJson(new JSONTokener(json).nextValue(), false);
                    Bundle bundle = new Bundle();
                    for (Map.Entry<?, ?> extra : extras.entrySet()) {
                        Object value = extra.getValue();
                        String key = (String) extra.getKey();
                        // Booleans and Integers keep their types. Any other value is stored as
                        // text, so 1.5 becomes "1.5" and null becomes "null".
                        if (value instanceof Boolean) {
                            bundle.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Integer) {
                            bundle.putInt(key, (Integer) value);
                        } else {
                            bundle.putString(key, String.valueOf(value));
                        }
                    }
                    intent.putExtras(bundle);
                }
                activity.newIntent(intent);
                break;
            }
            case "serve":
                // The root is made absolute and normalized so serve's startsWith check compares
                // against a clean path.
                serve(Paths.get(words[1]).toAbsolutePath().normalize());
                break;
            case "renderer": {
                StandInRenderer renderer = new StandInRenderer(words[1]);
                // Stores the renderer's UDN under its name, so later lines can write ${name}.
                vars.put(words[1], renderer.getUdn());
                System.out.println("  renderer " + words[1] + ": " + renderer.getUdn() + " (${" + words[1] + "})");
                break;
            }
            case "wait": {
                // Seconds may be fractional, so "wait 0.5" sets a deadline 500 ms ahead. settle
                // runs about every 20 ms, so output from other threads prints during the wait and
                // not only after it.
                long deadline = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                while (System.currentTimeMillis() < deadline) {
                    settle();
                    Thread.sleep(20);
                }
                break;
            }
            default:
                // An unknown command prints a line and does nothing else. The caller still runs
                // settle afterwards.
                System.out.println("  ! unknown command: " + command);
        }
    }

    private BinaryMessenger dart() {
        // The messenger Dart code would use. Messages sent through it reach platform handlers, and
        // handlers set on it receive what the platform sends.
        return dartExecutor.dartSide();
    }

    @SuppressWarnings("unchecked")
    private static MessageCodec<Object> pigeonCodec() {
        // The cast lets a BasicMessageChannel carry any Object with the API's Pigeon codec.
        return (MessageCodec<Object>) MediaCastDlnaApiSetup.getCodec();
    }

    private void serve(Path root) throws Exception {
        // Binds to loopback on port 0, so the system picks a free port. A backlog of 0 means the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The path, minus its leading slash, is resolved under root. A request such as /../x
            // normalizes to a path outside root, and it gets a 404 just like a missing file or a
            // directory.
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                // Sends the body's exact length before the body. On a 404, -1 means no body.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                output.add("  http GET " + path + " 200");
            } else {
                exchange.sendResponseHeaders(404, -1);
                output.add("  http GET " + path + " 404");
            }
            exchange.close();
        });
        // Requests run on pool threads rather than the looper. Their log lines go through output
        // and print at the next settle.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        vars.put("BASE", base);
        System.out.println("  serving " + root + " at " + base + " (${BASE})");
    }

    /** Runs what is due on the main looper, runs started services, then prints what happened. */
    private void settle() throws Exception {
        // Each round idles the looper and then handles service starts and stops, which may post
        // more looper work. Rounds stop at the first one in which no service changed, or after 10
        // rounds.
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!runServices()) {
                break;
            }
        }
        // Channels opened during this settle get their Dart handler here. Anything the platform
        // sends on them afterwards is recorded.
        recordDartChannels();
        String text;
        while ((text = output.poll()) != null) {
            System.out.println(text);
        }
        printNotifications();
        int now = activity.get().getRequestedOrientation();
        if (now != orientation) {
            orientation = now;
            System.out.println("  orientation: " + orientationName(now));
        }
        // Flushes so each line reaches a pipe right away when commands are typed interactively.
        System.out.flush();
    }

    @SuppressWarnings("unchecked")
    private boolean runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        boolean changed = false;
        Intent intent;
        // Drains every pending start. A new class is built and created once, then each start runs
        // onStartCommand with flags 0 and the next start id.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            changed = true;
            String name = intent.getComponent().getClassName();
            if (boundServices().containsKey(intent.getComponent())) {
                // Robolectric lists a bound intent among the started ones; binding already runs it.
                output.add("  service bound: " + simpleName(name));
                continue;
            }
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
                output.add("  service started: " + simpleName(name));
            }
            // withIntent gives the service the latest start's intent before its start command
            // runs.
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        // A stop the app requested destroys the service. A stop for a class that isn't running
        // prints nothing.
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            changed = true;
            stopService(intent.getComponent().getClassName());
        }
        // Iterates over a copy because stopService removes entries. Services that called stopSelf
        // are destroyed here.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                changed = true;
                stopService(name);
            }
        }
        // True when any intent was drained or any service stopped, which tells settle to run
        // another round.
        return changed;
    }

    /**
     * The services that bindService runs (Robolectric's own record of them). bindService lists its
     * connection before the intent and makes the record after it, on the binding thread, so this
     * first waits until every listed connection has its record.
     */
    private static Map<?, ?> boundServices() throws InterruptedException {
        // Reads Robolectric's instrumentation shadow fields by name through reflection.
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Object real = ReflectionHelpers.getField(instrumentation, "realBoundServices");
        List<?> connections = ReflectionHelpers.getField(instrumentation, "boundServiceConnections");
        // Sleeps 1 ms between tries. After 1000 tries, roughly one second, it returns the records
        // even if some are still missing.
        for (int wait = 0; ; wait++) {
            // Locks the record holder while reading its map. The connections are copied to an
            // array so containsAll checks a snapshot.
            synchronized (real) {
                Map<?, ?> byConnection = ReflectionHelpers.getField(real, "recordsByConnection");
                if (wait == 1000 || byConnection.keySet().containsAll(Arrays.asList(connections.toArray()))) {
                    return ReflectionHelpers.getField(real, "records");
                }
            }
            Thread.sleep(1);
        }
    }

    private void stopService(String name) {
        // Removes the entry before destroying, so a second stop for the same name does nothing.
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) {
            controller.destroy();
            output.add("  service stopped: " + simpleName(name));
        }
    }

    /** Listens, as Dart would, on every channel the platform listens on, to see what it sends. */
    private void recordDartChannels() {
        for (String channel : dartExecutor.platformChannels()) {
            // add returns false for a channel seen before, so each channel gets one handler. Every
            // message is printed and then answered with an empty reply.
            if (recordedChannels.add(channel)) {
                dart().setMessageHandler(channel, (message, reply) -> {
                    output.add("  dart <- " + channel + ": " + describe(message));
                    reply.reply(null);
                });
            }
        }
    }

    private static String describe(java.nio.ByteBuffer message) {
        // An event channel sends null when its stream ends.
        if (message == null) {
            return "end of stream";
        }
        byte first = message.get(0);
        // A first byte of 0 or 1 marks a StandardMethodCodec envelope: 0 for success and 1 for
        // error. Decoding an error envelope throws FlutterException, whose code and message are
        // printed. Any other first byte is decoded as a method call.
        if (first == 0 || first == 1) {
            try {
                return "event " + StandardMethodCodec.INSTANCE.decodeEnvelope(message);
            } catch (FlutterException e) {
                return "error event " + e.code + ": " + e.getMessage();
            }
        }
        MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
        return "call " + call.method + " " + call.arguments;
    }

    private void printNotifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Map<Integer, String> now = new HashMap<>();
        // Each active notification becomes "title | text", with " | subtext" added when present. A
        // missing title prints as null.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            StringBuilder text = new StringBuilder().append(extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(extras.getCharSequence(Notification.EXTRA_TEXT));
            if (extras.getCharSequence(Notification.EXTRA_SUB_TEXT) != null) {
                text.append(" | ").append(extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
            }
            now.put(posted.getId(), text.toString());
        }
        // An id that is new or whose text changed prints as posted. An id that is gone prints as
        // removed. Text that changes from A to B prints posted twice, and an unchanged
        // notification prints nothing.
        for (Map.Entry<Integer, String> entry : now.entrySet()) {
            if (!entry.getValue().equals(shownNotifications.get(entry.getKey()))) {
                System.out.println("  notification " + entry.getKey() + " posted: " + entry.getValue());
            }
        }
        for (Integer id : shownNotifications.keySet()) {
            if (!now.containsKey(id)) {
                System.out.println("  notification " + id + " removed");
            }
        }
        // The current set becomes the baseline for the next settle.
        shownNotifications = now;
    }

    private static String orientationName(int orientation) {
        // 6, 7 and 10 are Android's sensor-landscape, sensor-portrait and full-sensor orientation
        // values. Any other value prints as its number, so -1 prints "-1".
        switch (orientation) {
            case 6:
                return "sensorLandscape";
            case 7:
                return "sensorPortrait";
            case 10:
                return "fullSensor";
            default:
                return String.valueOf(orientation);
        }
    }

    private static String simpleName(String className) {
        // Keeps the text after the last dot, so "a.b.C" gives "C". A name without a dot comes back
        // whole, because lastIndexOf returns -1.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * JSON to codec values. For Pigeon, ints are sent as Long, and an object with one key naming an
     * app.upnp class, such as {"DeviceUdn":["uuid:…"]}, builds that class from the listed arguments
     * ({"TransportState":"PLAYING"} for an enum constant).
     */
    private static Object fromJson(Object json, boolean pigeon) throws Exception {
        // JSONObject.NULL and null both become null. Arrays become lists, and objects become
        // LinkedHashMaps that keep key order. Both recurse with the same pigeon flag.
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i), pigeon));
            }
            return list;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            // The class check happens only when pigeon is true. A key that names no app.upnp class
            // leaves an ordinary one-entry map, so {"x":1} gives {x=1}.
            if (pigeon && object.length() == 1) {
                String key = object.keys().next();
                Class<?> type = upnpClass(key);
                if (type != null) {
                    return build(type, fromJson(object.get(key), true));
                }
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key), pigeon));
            }
            return map;
        }
        // Both Integer and Long become Long, so 5 becomes 5L. Strings, booleans and other numbers
        // pass through unchanged.
        if (pigeon && (json instanceof Integer || json instanceof Long)) {
            return ((Number) json).longValue();
        }
        return json;
    }

    private static Class<?> upnpClass(String name) {
        try {
            // Class.forName also initializes the class. Only ClassNotFoundException maps to null,
            // which keeps the object as a map.
            return Class.forName("app.upnp." + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object build(Class<?> type, Object value) throws Exception {
        if (type.isEnum()) {
            // The value must be a String naming a constant. Otherwise the cast or valueOf throws,
            // and the error is printed for the command.
            return Enum.valueOf((Class<Enum>) type, (String) value);
        }
        // A lone value counts as one argument, so {"DeviceUdn":"uuid:x"} builds the same as
        // {"DeviceUdn":["uuid:x"]}.
        List<?> arguments = value instanceof List ? (List<?>) value : List.of(value);
        for (Constructor<?> constructor : type.getConstructors()) {
            // Takes the first public, non-synthetic constructor whose parameter count matches.
            // Types are not compared, apart from turning a Long into a double for double
            // parameters, so [3] passes 3.0. A type mismatch fails in newInstance.
            if (!constructor.isSynthetic() && constructor.getParameterCount() == arguments.size()) {
                Class<?>[] types = constructor.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    Object argument = arguments.get(i);
                    if (argument instanceof Long && (types[i] == double.class || types[i] == Double.class)) {
                        argument = ((Long) argument).doubleValue();
                    }
                    values[i] = argument;
                }
                return constructor.newInstance(values);
            }
        }
        // No constructor has the right number of parameters. The exception reaches run, which
        // prints it.
        throw new IllegalArgumentException("no constructor of " + type.getSimpleName() + " takes " + arguments.size());
    }
}
