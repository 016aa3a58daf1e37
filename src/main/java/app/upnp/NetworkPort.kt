/*
 * Wraps a port number as a Long; nothing here bounds its range.
 */
package app.upnp

data class NetworkPort(
    val value: Long
) {
    companion object
}
