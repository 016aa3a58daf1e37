/*
 * Queries deviceApi.supportsSubtitleControl for the UDN and delivers the Boolean result or the
 * caught exception on the main thread.
 */
package app.upnp

suspend fun supportsSubtitleControlCoroutine(p: UpnpPlugin, udn: DeviceUdn, cb: (Result<Boolean>) -> Unit) {
  try {
    val res = (p.deviceApi).supportsSubtitleControl(udn.value)
    p.replyOnMain(cb, Result.success(res))
  } catch (e: Exception) {
    p.replyOnMain(cb, Result.failure(e))
  }
}
