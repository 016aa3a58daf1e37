/*
 * Describes a media item by id, title, location and MIME type, with optional metadata, size and
 * subtitle tracks.
 */
package app.upnp

data class MediaItem (
    val id: String,
    val title: String,
    val uri: Url,
    val mimeType: String,
    val metadata: BaseMetadata? = null,
    val size: Long? = null,
    val subtitleTracks: List<MediaEntry>? = null
)
