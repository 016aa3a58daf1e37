/*
 * Pauses one device through deviceApi. Success carries Unit, so it replies through
 * replyNullableOnMain, and any Exception becomes a failure reply rather than propagating.
 */
package app.upnp

class PauseCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler
) {
    suspend fun run() {
        try {
            manager
                .deviceApi
                .pause(config.value)
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
