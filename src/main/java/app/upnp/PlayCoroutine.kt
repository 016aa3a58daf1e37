package app.upnp

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class PlayCoroutine(
    private val manager: UpnpPlugin,
    private val resultCallback: ApiReplyHandler,
    private val config: DeviceUdn
) {
    suspend fun run() {
        try {
            // Gives play at most 30000 ms; a timeout is reported as a failure, the same as
            // any other exception.
            withTimeout(30000L) {
                manager
                    .deviceApi
                    .play(config.value)
            }
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: TimeoutCancellationException) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
