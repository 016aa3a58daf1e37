package app.upnp

/**
 * Base class for media metadata.
 */
sealed class BaseMetadata()
