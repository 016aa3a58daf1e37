/*
 * Wraps a device's UDN string so that it travels as a distinct type.
 */
package app.upnp

data class DeviceUdn (
    @JvmField val value: String
)
