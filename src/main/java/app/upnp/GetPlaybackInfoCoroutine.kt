/*
 * Fetches playback status for one device through PlaybackStatusFetch, using the plugin's deviceApi
 * and the UDN's value, and passes the value, or any Exception caught, to the callback as a Result.
 */
package app.upnp

import app.upnp.connection.PlaybackStatusFetch

class GetPlaybackInfoCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler
) {
    suspend fun run() {
        try {
            val value =
                    PlaybackStatusFetch(
                        manager.deviceApi,
                        config.value
                    ).fetch()
            manager.replyOnMain(resultCallback, Result.success(value))
        } catch (e: Exception) {
            manager.replyOnMain(resultCallback, Result.failure(e))
        }
    }
}
