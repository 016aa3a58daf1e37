/*
 * Asks the plugin's deviceApi for one device's transport state and sends it through replyOnMain as
 * a Result. Any Exception becomes a failure reply instead of being rethrown.
 */
package app.upnp

class GetTransportStateCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler
) {
    suspend fun run() {
        try {
            val value =
                    manager
                        .deviceApi
                        .getTransportState(config.value)
            manager.replyOnMain(resultCallback, Result.success(value))
        } catch (e: Exception) {
            manager.replyOnMain(resultCallback, Result.failure(e))
        }
    }
}
