/*
 * Holds one UPnP service's type, id and its three endpoint URLs.
 */
package app.upnp

data class DlnaService(
    val serviceType: String,
    val serviceId: String,
    val scpdUrl: Url,
    val controlUrl: Url,
    val eventSubUrl: Url
) {
    companion object
}
