/*
 * Holds optional audio-track metadata, with every field defaulting to null, as a BaseMetadata
 * subtype that MediaItem can carry.
 */
package app.upnp

data class AudioMetadata (
    val artist: String? = null,
    val album: String? = null,
    val genre: String? = null,
    val duration: TimeDuration? = null,
    val albumArtUri: Url? = null,
    val description: String? = null,
    val originalTrackNumber: Long? = null,
    val upnpClass: String? = null,
    val title: String? = null
) : BaseMetadata()
