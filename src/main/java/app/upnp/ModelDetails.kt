/*
 * Required model name plus optional description, number and URL, grouped for DlnaDevice.
 */
package app.upnp

data class ModelDetails(
    val modelName: String,
    val modelDescription: String? = null,
    val modelNumber: String? = null,
    val modelUri: Url? = null
) {
    companion object
}
