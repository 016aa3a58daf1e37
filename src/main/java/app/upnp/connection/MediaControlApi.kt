package app.upnp.connection

import android.util.Log
import app.upnp.MediaEntry
import app.upnp.TimePosition
import app.upnp.TransportState
import app.upnp.UpnpPlugin
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.support.connectionmanager.callback.GetProtocolInfo
import org.jupnp.support.model.ProtocolInfos

/**
 * Controls a renderer's AVTransport. Every call looks the device up in the current registry and
 * waits for the action's outcome; a failed action throws.
 */
open class MediaControlApi(plugin: UpnpPlugin) : UpnpClient(plugin) {
    /** What was last cast to a device together with subtitle tracks. */
    protected class CastMedia(val uri: String, val metadata: String, val tracks: List<MediaEntry>)

    protected val castMedia = ConcurrentHashMap<String, CastMedia>()

    private fun avTransport(deviceId: String?) = getDeviceService(deviceId!!, "AVTransport").second

    /** Runs an AVTransport action on instance 0 with these inputs. */
    protected suspend fun transportAction(deviceId: String?, name: String, index: Int, vararg inputs: Pair<String, Any>) {
        val action = avTransport(deviceId).getAction(name)
            ?: throw IllegalStateException("$name action not available on device $deviceId")
        val invocation = ActionInvocation(action).apply {
            setInput("InstanceID", UnsignedIntegerFourBytes(0))
            inputs.forEach { setInput(it.first, it.second) }
        }
        runAction(upnpService().controlPoint!!, IndexedActionCallback(invocation, index))
    }

    /** Play at normal speed. */
    open suspend fun play(deviceId: String?) {
        runAction(upnpService().controlPoint!!, LoggingPlayCallback(avTransport(deviceId)))
    }

    /** The transport state; an unknown state or a failed request reads as STOPPED. */
    open suspend fun getTransportState(id: String?): TransportState =
        when (fetchTransportInfo(upnpService().controlPoint!!, avTransport(id))?.currentTransportState) {
            org.jupnp.support.model.TransportState.PLAYING -> TransportState.PLAYING
            org.jupnp.support.model.TransportState.PAUSED_PLAYBACK -> TransportState.PAUSED
            org.jupnp.support.model.TransportState.TRANSITIONING -> TransportState.TRANSITIONING
            org.jupnp.support.model.TransportState.NO_MEDIA_PRESENT -> TransportState.NO_MEDIA_PRESENT
            else -> TransportState.STOPPED
        }

    /** Stop. */
    open suspend fun stop(deviceId: String?) {
        transportAction(deviceId, "Stop", 0)
    }

    /** Pause. */
    open suspend fun pause(deviceId: String?) {
        transportAction(deviceId, "Pause", 1)
    }

    /** Whether the renderer accepts subtitle files, by the sink protocols of its ConnectionManager. */
    open suspend fun supportsSubtitleControl(deviceId: String?): Boolean {
        val connectionManager = getDeviceService(deviceId!!, "ConnectionManager").second
        val controlPoint = upnpService().controlPoint!!
        val sink = suspendCancellableCoroutine<ProtocolInfos?> {
            controlPoint.execute(object : GetProtocolInfo(connectionManager) {
                override fun received(invocation: ActionInvocation<*>?, sinkProtocolInfos: ProtocolInfos, sourceProtocolInfos: ProtocolInfos) {
                    it.resume(sinkProtocolInfos)
                }

                override fun failure(invocation: ActionInvocation<*>?, response: UpnpResponse?, message: String?) {
                    it.resume(null)
                }
            })
        }
        return sink.orEmpty().any { isSubtitleType(it.contentFormat) }
    }

    /** The current position in the track. */
    open suspend fun getCurrentPosition(deviceId: String?): TimePosition =
        TimePosition(UpnpClient.parseDuration(fetchPositionInfo(upnpService().controlPoint, avTransport(deviceId))?.relTime))

    /** The subtitle track the renderer shows now: the one whose file is in its current metadata. */
    open suspend fun getCurrentSubtitleTrack(deviceId: String?): MediaEntry? {
        val url = subtitleUrl(fetchPositionInfo(upnpService().controlPoint, avTransport(deviceId))?.trackMetaData)
            ?: return null
        return castMedia[deviceId]?.tracks?.firstOrNull { it.url.value == url }
    }

    /** Play at this speed ("2", "0.5"); a renderer that refuses it fails with UnsupportedOperationException. */
    open suspend fun setPlaybackSpeed(deviceId: String?, speed: String?) {
        val play = avTransport(deviceId).getAction("Play")
            ?: throw IllegalStateException("Play action not available on device $deviceId")
        Log.d("MediaControlManager", "Play arguments: " + play.inputArguments.map(ArgumentMapper(0)))
        val invocation = ActionInvocation(play).apply {
            setInput("InstanceID", UnsignedIntegerFourBytes(0))
            setInput("Speed", speed)
        }
        runAction(upnpService().controlPoint!!, PlaybackSpeedCallback(invocation, speed, deviceId))
    }

    /** SetAVTransportURI with its DIDL-Lite metadata. */
    open suspend fun setTransportUri(deviceId: String?, uri: String?, metadata: String?) {
        runAction(upnpService().controlPoint!!, SetTransportUriCallback(avTransport(deviceId), uri, metadata, 1))
    }

    /** Stops, then sets the URI with the default subtitle track; the tracks are kept for switching. */
    open suspend fun setMediaUriWithSubtitles(deviceId: String?, uri: String?, metadata: String?, items: List<MediaEntry>?) {
        val tracks = items.orEmpty()
        stop(deviceId)
        pauseDelay()
        setTransportUri(deviceId, uri, withSubtitle(metadata!!, tracks.firstOrNull { it.isDefault == true }))
        castMedia[deviceId!!] = CastMedia(uri!!, metadata, tracks)
    }
}
