/*
 * Sends mute and volume commands to a device's RenderingControl service through the UPnP control
 * point inherited from UpnpClient. Each setter resolves the service, looks up its action by name,
 * fills a jupnp ActionInvocation and hands it to runAction, suspending until that call returns.
 */
package app.upnp.connection

import app.upnp.UpnpPlugin
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.model.types.UnsignedIntegerTwoBytes

class RenderingControlClient(
    plugin: UpnpPlugin
) : UpnpClient(plugin) {
    suspend fun setMute(
        deviceUdn: String,
        mute: Boolean
    ) {
        val service = getDeviceService(deviceUdn, "RenderingControl").second
        val controlPoint = upnpService().controlPoint

        // A device that lacks this action fails here with IllegalStateException before anything is
        // sent.
        val setMute = service.getAction("SetMute")
            ?: throw IllegalStateException("SetMute action not available on device $deviceUdn")

        val actionInvocation = ActionInvocation(setMute).apply {
            // Both commands target instance 0 and the Master channel.
            setInput("InstanceID", UnsignedIntegerFourBytes(0))
            setInput("Channel", "Master")
            setInput("DesiredMute", mute)
        }

        runAction(
            controlPoint!!,
            IndexedActionCallback(actionInvocation, 4)
        )
    }

    suspend fun setVolume(
        deviceUdn: String,
        volume: Long
    ) {
        val service = getDeviceService(deviceUdn, "RenderingControl").second
        val controlPoint = upnpService().controlPoint

        val setVolume = service.getAction("SetVolume")
            ?: throw IllegalStateException("SetVolume action not available on device $deviceUdn")

        val actionInvocation = ActionInvocation(setVolume).apply {
            setInput("InstanceID", UnsignedIntegerFourBytes(0))
            setInput("Channel", "Master")
            // The volume must fit the unsigned two-byte range of 0 to 65535 for this wrapper.
            setInput("DesiredVolume", UnsignedIntegerTwoBytes(volume))
        }

        runAction(
            controlPoint!!,
            IndexedActionCallback(actionInvocation, 5)
        )
    }
}
