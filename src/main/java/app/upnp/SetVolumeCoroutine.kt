/*
 * Sets a device's volume through browseApi and reports success or the caught exception to cb on
 * the main thread.
 */
package app.upnp

suspend fun setVolumeCoroutine(p: UpnpPlugin, udn: DeviceUdn, volume: VolumeLevel, cb: (Result<Unit>) -> Unit) {
  try {
    (p.browseApi).setVolume(udn.value, volume.value)
    p.replyNullableOnMain(cb, Result.success(Unit))
  } catch (e: Exception) {
    p.replyNullableOnMain(cb, Result.failure(e))
  }
}
