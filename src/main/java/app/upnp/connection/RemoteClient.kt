package app.upnp.connection

import app.upnp.MediaEntry
import app.upnp.TransportState
import app.upnp.UpnpPlugin
import org.jupnp.model.ModelUtil

/**
 * The device client the tasks call (UpnpPlugin.deviceApi).
 */
class RemoteClient(plugin: UpnpPlugin) : MediaControlApi(plugin) {
    /** Seek to a position in whole seconds (REL_TIME "HH:MM:SS"). */
    suspend fun seek(deviceUdn: String, seconds: Long) =
        transportAction(deviceUdn, "Seek", 2, "Unit" to "REL_TIME", "Target" to ModelUtil.toTimeString(seconds))

    /** Casts media without subtitle tracks, so none are kept for the device any more. */
    suspend fun setMediaUri(deviceUdn: String, uri: String, metadata: String) {
        castMedia.remove(deviceUdn)
        setTransportUri(deviceUdn, uri, metadata)
    }

    /** The tracks given with the media last cast to the device. */
    fun subtitleTracks(deviceUdn: String): List<MediaEntry> = castMedia[deviceUdn]?.tracks.orEmpty()

    /** Sets the media again with this track's subtitles (none for null), playing on if it played. */
    suspend fun selectSubtitle(deviceUdn: String, trackId: String?) {
        val media = castMedia[deviceUdn] ?: throw IllegalStateException("No media with subtitle tracks on device $deviceUdn")
        val track = trackId?.let { id ->
            media.tracks.firstOrNull { it.id == id } ?: throw IllegalArgumentException("Unknown subtitle track: $id")
        }
        val playing = getTransportState(deviceUdn) == TransportState.PLAYING
        setTransportUri(deviceUdn, media.uri, withSubtitle(media.metadata, track))
        if (playing) play(deviceUdn)
    }
}
