package app.upnp

/**
 * Value type for mute state
 */
data class MuteState(
    val isMuted: Boolean
) {
    /**
     * Separate from MuteOperation, so a reported state can't pass as a request.
     */
    companion object
}
