package app.upnp.connection

import app.upnp.UpnpRegistryListener
import org.jupnp.android.AndroidUpnpService

/**
 * Holder for the UPnP service and its registry listener.
 */
class UpnpServiceHolder(
    @JvmField val service: AndroidUpnpService?,
    @JvmField val listener: UpnpRegistryListener
)
