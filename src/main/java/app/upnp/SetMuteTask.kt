/*
 * Invoked with a coroutine scope it ignores, it forwards the UDN string and mute flag and answers
 * through replyNullableOnMain.
 */
package app.upnp

import kotlinx.coroutines.CoroutineScope

/**
 * Mutes or unmutes the device through browseApi; replies Unit or the caught exception.
 */
class SetMuteTask(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val operation: MuteOperation,
    private val resultCallback: ApiReplyHandler
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            manager.browseApi.setMute(config.value, operation.shouldMute)
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
