/*
 * Builds the app's device model from a discovered jUPnP device. Relative icon and presentation
 * URIs are resolved against the endpoint's base URL, and names and model data fall back to
 * defaults when details are missing.
 */
package app.upnp.mapping

import app.upnp.DeviceIcon
import app.upnp.DeviceUdn
import app.upnp.DlnaDevice
import app.upnp.IpAddress
import app.upnp.NetworkPort
import app.upnp.Url
import app.upnp.network.EndpointResolver
import org.jupnp.model.meta.Device

/**
 * Converts a jUPnP device into a DlnaDevice, its address taken from the endpoint it was found at.
 */
class DeviceConverter(
    private val details: DeviceDetailsConverter,
    private val services: ServiceConverter,
    private val resolver: EndpointResolver
) {
    /**
     * Host and port come from the endpoint, not from the device description.
     */
    fun convert(device: Device<*, *, *>, endpoint: EndpointResolver.Endpoint, fallbackName: String): DlnaDevice =
        DlnaDevice(
            udn = DeviceUdn(device.identity.udn.toString()),
            friendlyName = device.details?.friendlyName ?: fallbackName,
            deviceType = device.type.toString(),
            manufacturerDetails = details.manufacturer(device.details),
            modelDetails = details.model(device.details),
            ipAddress = IpAddress(endpoint.host),
            port = NetworkPort(endpoint.port),
            presentationUrl = device.details?.presentationURI?.let { Url(resolver.resolve(endpoint, it)) },
            icons = device.icons?.map {
                DeviceIcon(it.mimeType.toString(), it.width.toLong(), it.height.toLong(), Url(resolver.resolve(endpoint, it.uri)))
            }
        )
}
