/*
 * Bundles transport state, position and track length, plus optional URI and BaseMetadata.
 */
package app.upnp

data class PlaybackInfo(
    val playState: TransportState,
    val relativeTime: TimePosition,
    val trackDuration: TimeDuration,
    val trackUri: String? = null,
    val metadata: BaseMetadata? = null
) {
    companion object
}
