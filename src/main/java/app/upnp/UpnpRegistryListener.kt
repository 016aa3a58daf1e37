/*
 * The registry's add and remove callbacks keep one shared DlnaDevice list, guarded by lock.
 */
package app.upnp

import org.jupnp.model.meta.Device
import org.jupnp.model.meta.LocalDevice
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.registry.DefaultRegistryListener
import org.jupnp.registry.Registry

/**
 * Keeps the devices the registry knows, as DlnaDevice, one per UDN. Readers copy the list under lock.
 */
class UpnpRegistryListener : DefaultRegistryListener() {
    @JvmField val lock = Any()
    @JvmField val listeners: MutableList<DlnaDevice> = mutableListOf()

    override fun deviceAdded(registry: Registry, device: Device<*, *, *>) {
        // Other device kinds are skipped.
        val mapped = when (device) {
            is RemoteDevice -> DeviceMapper.fromRemote(device)
            is LocalDevice -> DeviceMapper.fromLocal(device)
            else -> return
        }
        synchronized(lock) {
            val index = listeners.indexOfFirst { it.udn == mapped.udn }
            // A device already listed under the same UDN is replaced in place, which keeps its
            // position and avoids a duplicate.
            if (index >= 0) listeners[index] = mapped else listeners.add(mapped)
        }
    }

    override fun deviceRemoved(registry: Registry, device: Device<*, *, *>) {
        synchronized(lock) {
            // Matches by comparing the stored udn's value with the registry UDN as text.
            listeners.removeAll { it.udn.value == device.identity.udn.toString() }
        }
    }
}
