package app.upnp

/**
 * A subtitle track offered with a media item.
 */
data class MediaEntry(
    val id: String,
    val url: Url,
    val mimeType: String,
    val language: String,
    val title: String? = null,
    val isDefault: Boolean? = null
)
