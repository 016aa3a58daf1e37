/*
 * Holds optional image fields; as a BaseMetadata subtype it can fill PlaybackInfo.metadata.
 */
package app.upnp

data class ImageMetadata(
    val resolution: String? = null,
    val description: String? = null,
    val thumbnailUri: Url? = null,
    val date: String? = null,
    val upnpClass: String? = null,
    val title: String? = null
) : BaseMetadata() {
    companion object
}
