package app.upnp

import kotlinx.coroutines.CoroutineScope

/**
 * Replies the subtitle track the device shows, null when none, or the caught exception.
 */
class GetCurrentSubtitleTrackTask(
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler,
    private val manager: UpnpPlugin
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            manager.replyOnMain(resultCallback, Result.success(manager.deviceApi.getCurrentSubtitleTrack(config.value)))
        } catch (e: Exception) {
            manager.replyOnMain(resultCallback, Result.failure(e))
        }
    }
}
