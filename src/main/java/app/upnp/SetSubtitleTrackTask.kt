package app.upnp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

/**
 * Switches the device to the subtitle track with this id, or turns subtitles off for null; gives up
 * after 30000 ms. Replies Unit or the caught exception.
 */
class SetSubtitleTrackTask(
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler,
    private val manager: UpnpPlugin,
    private val trackId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withTimeout(30000L) {
                manager.deviceApi.selectSubtitle(config.value, trackId)
            }
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
