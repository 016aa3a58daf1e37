package app.upnp

import kotlinx.coroutines.CoroutineScope

/**
 * Replies the device's current position in the track, or the caught exception.
 */
class GetCurrentPositionTask(
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler,
    private val manager: UpnpPlugin
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            manager.replyOnMain(resultCallback, Result.success(manager.deviceApi.getCurrentPosition(config.value)))
        } catch (e: Exception) {
            manager.replyOnMain(resultCallback, Result.failure(e))
        }
    }
}
