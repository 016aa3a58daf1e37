package app.upnp

/**
 * Metadata is typed as sealed BaseMetadata, so when expressions over it can be exhaustive.
 */
data class PlaybackInfo(
    val state: PlayState,
    val position: RelativeTime,
    val duration: TrackDuration,
    val currentTrackUri: String? = null,
    val currentTrackMetadata: BaseMetadata? = null
) {
    companion object
}
