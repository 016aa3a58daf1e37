package app.upnp

/**
 * Video metadata, every field optional. BaseMetadata is sealed, so this subclass stays in its package.
 */
data class MediaItemDetails(
    val title: String? = null,
    val duration: TimeDuration? = null,
    val resolution: String? = null,
    val thumbnailUrl: Url? = null,
    val description: String? = null,
    val genre: String? = null,
    val bitrate: Long? = null,
    val codec: String? = null
) : BaseMetadata()
