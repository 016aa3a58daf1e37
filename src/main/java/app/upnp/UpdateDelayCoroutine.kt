package app.upnp

class UpdateDelayCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val delayConfig: TimePosition,
    private val resultCallback: ApiReplyHandler
) {
    /**
     * Forwards the raw delay value with the device UDN; the reply carries Unit on success, else
     * the exception.
     */
    suspend fun run() {
        try {
            manager
                .deviceApi
                .updateDelay(
                    config.value,
                    delayConfig.value
                )
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
