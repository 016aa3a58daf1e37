package app.upnp

import app.upnp.connection.buildMetadata
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

/**
 * Sets the device's media URI with the metadata and the default subtitle track, keeping the tracks
 * for the subtitle calls; gives up after 30000 ms. Replies Unit or the caught exception.
 */
class SetMediaUriWithSubtitlesTask(
    private val manager: UpnpPlugin,
    private val metadata: BaseMetadata,
    private val target: Url,
    private val resultCallback: ApiReplyHandler,
    private val config: DeviceUdn,
    private val tracks: List<MediaEntry>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withTimeout(30000L) {
                manager.deviceApi.setMediaUriWithSubtitles(config.value, target.value, buildMetadata(target.value, metadata), tracks)
            }
            manager.replyNullableOnMain(resultCallback, Result.success(Unit))
        } catch (e: Exception) {
            manager.replyNullableOnMain(resultCallback, Result.failure(e))
        }
    }
}
