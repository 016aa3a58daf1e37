/*
 * Gives implementing types the shared MediaCastDlnaApiSetup instance as the constant api.
 */
package app.upnp;

public interface ApiHolder {
    public static final MediaCastDlnaApiSetup api = MediaCastDlnaApiSetup.instance;
}
