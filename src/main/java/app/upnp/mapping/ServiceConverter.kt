package app.upnp.mapping

/**
 * Converter for a device's services; DlnaDevice carries none, so nothing is converted yet.
 */
class ServiceConverter
