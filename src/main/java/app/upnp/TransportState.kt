package app.upnp

/**
 * A renderer's transport state, sent over the channels as its raw value.
 */
enum class TransportState(val raw: Int) {
    PLAYING(0),
    PAUSED(1),
    STOPPED(2),
    TRANSITIONING(3),
    NO_MEDIA_PRESENT(4)
}
