package app.upnp

/**
 * A position in the current track, in whole seconds.
 */
data class TimePosition(
    val value: Long
)
