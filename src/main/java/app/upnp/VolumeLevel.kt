package app.upnp

/**
 * A renderer's volume, 0 to 100.
 */
data class VolumeLevel(
    val value: Long
)
