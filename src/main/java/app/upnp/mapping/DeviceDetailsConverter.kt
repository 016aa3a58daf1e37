/*
 * Maps a device's optional manufacturer and model details into the app's value types, substituting
 * "Unknown" for missing names.
 */
package app.upnp.mapping

import app.upnp.ManufacturerDetails
import app.upnp.ModelDetails
import app.upnp.Url
import org.jupnp.model.meta.DeviceDetails

/**
 * Reads the manufacturer and model parts of a device's details.
 */
class DeviceDetailsConverter {
    /**
     * Null details, or missing manufacturer details, give "Unknown" and no URL.
     */
    fun manufacturer(details: DeviceDetails?): ManufacturerDetails = ManufacturerDetails(
        details?.manufacturerDetails?.manufacturer ?: "Unknown",
        details?.manufacturerDetails?.manufacturerURI?.let { Url(it.toString()) }
    )

    /**
     * Only the name gets a default. Description, number and URL stay null.
     */
    fun model(details: DeviceDetails?): ModelDetails = ModelDetails(
        details?.modelDetails?.modelName ?: "Unknown",
        details?.modelDetails?.modelDescription,
        details?.modelDetails?.modelNumber,
        details?.modelDetails?.modelURI?.let { Url(it.toString()) }
    )
}
