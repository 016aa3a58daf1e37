package app.m3u8.core;

import java.util.HashMap;

public final class MapUtils {
    /** A mutable map of the given key, value pairs. */
    public static HashMap<String, Object> of(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
