/*
 * Reads a device's current volume and mute flag from its RenderingControl service with two
 * concurrent requests and combines them into a RenderingState. Each request is cut off after 5
 * seconds. A timeout, a missing control point or any other failure inside the guarded block
 * returns volume 0 and unmuted instead of throwing.
 */
package app.upnp.connection

import app.upnp.DeviceUdn
import app.upnp.MuteState
import app.upnp.RenderingState
import app.upnp.VolumeLevel as Volume
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeout

class RenderingStateFetch(
    private val client: RenderingControlClient,
    private val listener: DeviceUdn
) {
    suspend fun fetch(): RenderingState = supervisorScope {
        val renderingControl = client
            .getDeviceService(listener.value, "RenderingControl")
            .second
        val controlPoint = client.upnpService().controlPoint

        try {
            val volume = async {
                val checkedControlPoint = controlPoint!!
                // withTimeout's TimeoutCancellationException is an Exception, so the catch below
                // turns a slow device into the default state.
                withTimeout(5000L) {
                    fetchVolume(checkedControlPoint, renderingControl).toInt()
                }
            }

            val mute = async {
                val checkedControlPoint = controlPoint!!
                withTimeout(5000L) {
                    fetchMute(checkedControlPoint, renderingControl)
                }
            }

            RenderingState(
                volume = Volume(volume.await().toLong()),
                muteState = MuteState(mute.await())
            )
        } catch (e: Exception) {
            RenderingState(
                volume = Volume(0),
                muteState = MuteState(false)
            )
        }
    }
}
