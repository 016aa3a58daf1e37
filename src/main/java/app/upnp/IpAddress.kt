/*
 * Wraps an IP address string in a distinct type, with no validation.
 */
package app.upnp

data class IpAddress(
    val value: String
) {
    companion object
}
