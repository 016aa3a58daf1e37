/*
 * Converts jUPnP local and remote devices into DlnaDevice values through one shared
 * DeviceConverter. Each call supplies an endpoint and a fallback name.
 */
package app.upnp

import app.upnp.mapping.DeviceConverter
import app.upnp.mapping.DeviceDetailsConverter
import app.upnp.mapping.ServiceConverter
import app.upnp.network.EndpointResolver
import org.jupnp.model.meta.LocalDevice
import org.jupnp.model.meta.RemoteDevice

object DeviceMapper {

    private val converter = DeviceConverter(DeviceDetailsConverter(), ServiceConverter(), EndpointResolver())

    init {
        DeviceDetailsConverter()
        ServiceConverter()
    }

    @JvmStatic fun fromLocal(device: LocalDevice): DlnaDevice {
        // Local devices get a fixed loopback endpoint with port 0 and a base URL on port 80.
        return converter.convert(
            device,
            EndpointResolver.Endpoint(
                "127.0.0.1",
                0L,
                "http://127.0.0.1:80"
            ),
            "Unknown Local Device"
        )
    }

    @JvmStatic fun fromRemote(device: RemoteDevice): DlnaDevice {
        val uri = device.identity.descriptorURL
        val host = uri?.host ?: ""
        val port = uri?.let { if (it.port != -1) it.port else it.defaultPort }?.toLong() ?: 0L
        val url = if (uri != null) "${uri.protocol}://${uri.host}:$port" else "http://$host:${port.toInt()}"

        return converter.convert(
            device,
            EndpointResolver.Endpoint(host, port, url),
            "Unknown Device"
        )
    }
}
