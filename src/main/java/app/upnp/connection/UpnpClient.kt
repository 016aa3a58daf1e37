package app.upnp.connection

import app.upnp.UpnpPlugin
import org.jupnp.android.AndroidUpnpService
import org.jupnp.model.ModelUtil
import org.jupnp.model.meta.Device
import org.jupnp.model.meta.Service
import org.jupnp.model.types.UDAServiceType
import org.jupnp.model.types.UDN

/**
 * Base of the clients: reads the plugin's current UPnP service on every call, so a client outlives
 * a shutdown and a new initialization.
 */
open class UpnpClient(private val plugin: UpnpPlugin) {
    fun upnpService(): AndroidUpnpService =
        plugin.service ?: throw IllegalStateException("UPnP service not initialized")

    /** The device with this UDN and its service of this type (e.g. "AVTransport"); throws when either is missing. */
    fun getDeviceService(deviceUdn: String, serviceType: String): Pair<Device<*, *, *>, Service<*, *>> {
        val device = upnpService().registry.getDevice(UDN.valueOf(deviceUdn), false)
            ?: throw IllegalArgumentException("Device not found: $deviceUdn")
        val service = device.findService(UDAServiceType(serviceType))
            ?: throw IllegalStateException("$serviceType service not available on device $deviceUdn")
        return device to service
    }

    companion object {
        /** Whole seconds of an "H:MM:SS[.F]" time; 0 when it is missing or not a time (e.g. NOT_IMPLEMENTED). */
        fun parseDuration(time: String?): Long =
            try {
                if (time.isNullOrBlank()) 0 else ModelUtil.fromTimeString(time)
            } catch (e: RuntimeException) {
                0
            }
    }
}
