package app.upnp;

import java.util.Collections;
import java.util.List;

/** Wraps a Pigeon reply value in its one-element list. */
public final class ValueConverter {
    private ValueConverter() {
    }

    public static List<Object> wrap(Object value) {
        return Collections.singletonList(value);
    }
}
