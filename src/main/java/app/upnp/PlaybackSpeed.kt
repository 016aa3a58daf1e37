package app.upnp

/**
 * Type-safe wrapper for playback speed parameter
 */
data class PlaybackSpeed(
    val value: Double
) {
    /**
     * Empty companion lets extension functions be called on PlaybackSpeed itself.
     */
    companion object
}
