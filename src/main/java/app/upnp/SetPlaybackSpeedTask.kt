package app.upnp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

/**
 * Plays at the given speed, sent as "2" for a whole number and as "1.5" otherwise; gives up after
 * 30000 ms. Replies Unit or the caught exception.
 */
class SetPlaybackSpeedTask(
    private val manager: UpnpPlugin,
    private val resultCallback: ApiReplyHandler,
    private val config: DeviceUdn,
    private val speed: PlaybackSpeed
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val value = speed.value
            val text = if (value == Math.floor(value)) value.toLong().toString() else value.toString()
            withTimeout(30000L) {
                manager.deviceApi.setPlaybackSpeed(config.value, text)
            }
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
