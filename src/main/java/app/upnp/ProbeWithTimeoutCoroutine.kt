/*
 * Checks whether one device is connected through the plugin's discovery API. The check runs on the
 * IO dispatcher within a 5000 ms limit, and the Boolean outcome is returned to the callback as a
 * Result.
 */
package app.upnp

import app.upnp.connection.isDeviceConnected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class ProbeWithTimeoutCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler
) {
    suspend fun run() {
        try {
            val result = withTimeout(5000L) {
                withContext(
                    Dispatchers.IO
                ) {
                    isDeviceConnected(
                        manager.discoveryApi,
                        config.value
                    )
                }
            }
            manager.replyOnMain(resultCallback, Result.success(result))
        } catch (e: TimeoutCancellationException) {
            // A timeout counts as not connected, so it is a success of false rather than a
            // failure. This catch must come first, because TimeoutCancellationException is itself
            // an Exception and would otherwise reach the generic branch.
            manager.replyOnMain(resultCallback, Result.success(false))
        } catch (e: Exception) {
            manager.replyOnMain(resultCallback, Result.failure(e))
        }
    }
}
