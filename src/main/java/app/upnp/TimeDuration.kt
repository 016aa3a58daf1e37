package app.upnp

/**
 * A track's length, in whole seconds.
 */
data class TimeDuration(
    val value: Long
)
