package app.upnp

/**
 * Represents a UPnP/DLNA device on the network.
 * 
 * Contains all the information needed to identify and interact with a UPnP/DLNA device,
 * including its UDN (Unique Device Name), friendly name, device type, manufacturer details,
 * and network information.
 */
data class DlnaDevice(
    val udn: DeviceUdn,
    val friendlyName: String,
    val deviceType: String,
    val manufacturerDetails: ManufacturerDetails,
    val modelDetails: ModelDetails,
    val ipAddress: IpAddress,
    val port: NetworkPort,
    val presentationUrl: Url? = null,
    val icons: List<DeviceIcon>? = null
) {
    /**
     * Empty, but it still lets companion extension functions be called on DlnaDevice itself,
     * without needing an instance.
     */
    companion object
}
