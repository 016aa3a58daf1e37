/*
 * Describes a device icon by its MIME type, width, height and target URI.
 */
package app.upnp

data class DeviceIcon (
    val mimeType: String,
    val width: Long,
    val height: Long,
    val uri: Url
)
