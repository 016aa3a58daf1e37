/*
 * Builds a table once, at class load, that gives PLAYING, PAUSED_PLAYBACK, STOPPED, TRANSITIONING
 * and NO_MEDIA_PRESENT the case numbers 1 to 5.
 */
package app.upnp.connection;

import org.jupnp.support.model.TransportState;

public abstract class TransportStateSwitchMap {
    // Maps each TransportState ordinal to the case number used in switches over it.
    public static final int[] TRANSPORT_STATE_SWITCH_MAP;

    static {
        // Sized to the enum, so any state not set below keeps 0.
        int[] map = new int[TransportState.values().length];
        // Each entry is set in its own try, so if a constant is missing from the TransportState
        // class loaded at run time, only that entry is skipped.
        try {
            map[TransportState.PLAYING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[TransportState.PAUSED_PLAYBACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[TransportState.STOPPED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[TransportState.TRANSITIONING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[TransportState.NO_MEDIA_PRESENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        TRANSPORT_STATE_SWITCH_MAP = map;
    }
}
