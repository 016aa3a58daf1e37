package app.upnp

import kotlinx.coroutines.CoroutineScope

/**
 * Replies the subtitle tracks given with the device's media, or the caught exception.
 */
class GetAvailableSubtitleTracksTask(
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler,
    private val manager: UpnpPlugin
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            manager.replyOnMain(resultCallback, Result.success(manager.deviceApi.subtitleTracks(config.value)))
        } catch (e: Exception) {
            manager.replyOnMain(resultCallback, Result.failure(e))
        }
    }
}
