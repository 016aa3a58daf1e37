/*
 * Reports whether a UPnP device, found by its UDN string, is still reachable by querying its
 * ConnectionManager service. Non-remote devices count as connected at once. Remote ones get
 * GetCurrentConnectionInfo, else GetProtocolInfo, each limited to five seconds; without either
 * action the device's hydration state decides. A missing service, registry or device, a timeout or
 * any exception yields false.
 */
package app.upnp.connection

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.model.types.ServiceType
import org.jupnp.model.types.UDN

internal suspend fun isDeviceConnected(holder: UpnpServiceHolder, udn: String): Boolean {
    return try {
        val upnpService = holder.service ?: return false
        val device = upnpService.registry?.getDevice(UDN.valueOf(udn), false) ?: return false

        // Only remote devices are probed over the network; a registry device of any other kind is
        // taken as connected.
        if (device !is RemoteDevice) return true

        // Locate the ConnectionManager service on this device.
        val connectionManagerType = ServiceType.valueOf(
            "urn:schemas-upnp-org:service:ConnectionManager:1"
        )
        val connectionManager = device.findService(connectionManagerType)

        // Query the connection status via GetCurrentConnectionInfo.
        if (connectionManager != null) {
            val action = connectionManager.getAction("GetCurrentConnectionInfo")
            if (action != null) {
                // After 5000 ms the null result becomes false; if the service or control point is
                // null, nothing is executed and only this timeout ends the wait.
                return withTimeoutOrNull(5000) {
                    suspendCancellableCoroutine { continuation ->
                        val invocation = ActionInvocation(action)
                        invocation.setInput("ConnectionID", 0)
                        holder.service?.controlPoint?.execute(
                            ResumingActionCallback(invocation, continuation, 0)
                        )
                    }
                } ?: false
            }
        }

        // Otherwise try a GetProtocolInfo call.
        val protocolInfoAction = connectionManager?.getAction("GetProtocolInfo")
            ?: return device.isFullyHydrated
        return withTimeoutOrNull(5000) {
            suspendCancellableCoroutine { continuation ->
                val invocation = ActionInvocation(protocolInfoAction)
                holder.service?.controlPoint?.execute(
                    ResumingActionCallback(invocation, continuation, 1)
                )
            }
        } ?: false
    } catch (_: Exception) {
        false
    }
}
