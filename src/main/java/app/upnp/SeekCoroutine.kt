package app.upnp

class SeekCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val position: TimePosition,
    private val resultCallback: ApiReplyHandler
) {
    /**
     * Forwards the position in seconds with the device UDN; the reply carries Unit on success, else
     * the exception.
     */
    suspend fun run() {
        try {
            manager
                .deviceApi
                .seek(
                    config.value,
                    position.value
                )
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
