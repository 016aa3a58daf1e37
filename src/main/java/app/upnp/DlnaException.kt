package app.upnp

/**
 * Exception for DLNA/UPnP operations.
 */
class DlnaException(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()
