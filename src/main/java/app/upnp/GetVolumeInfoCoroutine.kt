package app.upnp

import app.upnp.connection.RenderingStateFetch

class GetVolumeInfoCoroutine(
    private val manager: UpnpPlugin,
    private val config: DeviceUdn,
    private val resultCallback: ApiReplyHandler
) {
    /**
     * Unlike the status fetches, this passes the whole DeviceUdn, not its value. Any Exception
     * becomes a failure reply.
     */
    suspend fun run() {
        try {
            val value =
                    RenderingStateFetch(
                        manager
                            .browseApi,
                        config
                    ).fetch()

            manager.replyOnMain(resultCallback, Result.success(value))
        } catch (e: Exception) {
            manager.replyOnMain(resultCallback, Result.failure(e))
        }
    }
}
