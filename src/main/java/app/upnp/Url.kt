package app.upnp

/**
 * Wraps a URL string so that it travels as a distinct type.
 */
data class Url(
    val value: String
)
