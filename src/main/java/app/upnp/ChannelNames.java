package app.upnp;

/** Builds a channel name from its base and suffix. */
public final class ChannelNames {
    private ChannelNames() {
    }

    public static String build(String name, String suffix) {
        return name + suffix;
    }
}
