/*
 * Wraps the discovery timeout as a whole number of seconds.
 */
package app.upnp

data class DiscoveryTimeout (
    val seconds: Long
)
