package app.upnp

import app.upnp.connection.buildMetadata
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

/**
 * Sets the device's media URI with the metadata as DIDL-Lite; gives up after 30000 ms. Replies Unit
 * or the caught exception.
 */
class SetMediaUriTask(
    private val manager: UpnpPlugin,
    private val metadata: BaseMetadata,
    private val target: Url,
    private val resultCallback: ApiReplyHandler,
    private val config: DeviceUdn
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withTimeout(30000L) {
                SetMediaUriCoroutine(manager, config, target, buildMetadata(target.value, metadata)).run()
            }
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
