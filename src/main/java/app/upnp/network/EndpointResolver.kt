package app.upnp.network

import java.net.URI

/**
 * Resolves a device's relative URIs (icons, presentation page) against the base URL it was found at.
 */
class EndpointResolver {
    data class Endpoint(val host: String, val port: Long, val baseUrl: String)

    fun resolve(endpoint: Endpoint, uri: URI): String = URI(endpoint.baseUrl).resolve(uri).toString()
}
