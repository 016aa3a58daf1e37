/*
 * Builds a PlaybackInfo snapshot for one device from its AVTransport service. It runs the
 * transport-state and position requests in parallel and maps their answers into the app's own
 * state and time types. The service and control point are looked up before the guarded block, so
 * failures there still propagate. Any exception from the requests or the mapping instead yields a
 * stopped, zero-time snapshot.
 */
package app.upnp.connection

import app.upnp.TransportState as PlayState
import app.upnp.PlaybackInfo
import app.upnp.TimePosition as RelativeTime
import app.upnp.TimeDuration as TrackDuration
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import org.jupnp.support.model.TransportState

class PlaybackStatusFetch(
    private val client: RemoteClient,
    private val deviceId: String
) {
    /**
     * supervisorScope keeps a failing request from cancelling the whole scope, so its exception
     * surfaces at await and reaches the catch below instead of escaping fetch.
     */
    suspend fun fetch(): PlaybackInfo = supervisorScope {
        val avTransport = client
            .getDeviceService(deviceId, "AVTransport")
            .second
        val controlPoint = client.upnpService().controlPoint

        try {
            // Runs the two AVTransport requests concurrently rather than in series.
            val transportInfo = async {
                fetchTransportInfo(controlPoint!!, avTransport)
            }

            val positionInfo = async {
                fetchPositionInfo(controlPoint, avTransport)
            }

            val transport = transportInfo.await()
            val position = positionInfo.await()

            PlaybackInfo(
                playState = when (transport?.currentTransportState) {
                    TransportState.PLAYING -> PlayState.PLAYING
                    TransportState.PAUSED_PLAYBACK -> PlayState.PAUSED
                    TransportState.STOPPED -> PlayState.STOPPED
                    TransportState.TRANSITIONING -> PlayState.TRANSITIONING
                    TransportState.NO_MEDIA_PRESENT -> PlayState.NO_MEDIA_PRESENT
                    else -> PlayState.STOPPED
                },
                relativeTime = RelativeTime(UpnpClient.parseDuration(position?.relTime)),
                trackDuration = TrackDuration(UpnpClient.parseDuration(position?.trackDuration)),
                trackUri = position?.trackURI,
                metadata = parseMetadata(position?.trackMetaData)
            )
        } catch (e: Exception) {
            // Fallback when either request or the mapping throws, including when the control point
            // is missing.
            PlaybackInfo(
                playState = PlayState.STOPPED,
                relativeTime = RelativeTime(0),
                trackDuration = TrackDuration(0),
                trackUri = null,
                metadata = null
            )
        }
    }
}
