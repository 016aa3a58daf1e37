/*
 * Holds discovery settings: a required timeout and an optional search target.
 */
package app.upnp

data class DiscoveryOptions (
    val searchTarget: SearchTarget? = null,
	val timeout: DiscoveryTimeout
)
