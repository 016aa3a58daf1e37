package app.upnp;

/** The value that a lazy delegate creates on first access. */
public final class LazyHolder {
}
