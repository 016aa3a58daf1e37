/*
 * Pairs a required manufacturer name with an optional URL for DlnaDevice.
 */
package app.upnp

data class ManufacturerDetails(
    val manufacturer: String,
    val manufacturerUri: Url? = null
) {
    companion object
}
