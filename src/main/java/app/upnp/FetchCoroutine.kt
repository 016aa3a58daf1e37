/*
 * Asks deviceApi to stop playback on the device with the UDN and reports success or the exception
 * on the main thread.
 */
package app.upnp

suspend fun stopCoroutine(p: UpnpPlugin, udn: DeviceUdn, cb: (Result<Unit>) -> Unit) {
  try {
    (p.deviceApi).stop(udn.value)
    p.replyNullableOnMain(cb, Result.success(Unit))
  } catch (e: Exception) {
    p.replyNullableOnMain(cb, Result.failure(e))
  }
}
