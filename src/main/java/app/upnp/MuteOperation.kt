package app.upnp

/**
 * Type-safe wrapper for mute operation parameters
 */
data class MuteOperation(
    val shouldMute: Boolean
) {
    /**
     * Separate from MuteState, so a requested mute can't pass as a state.
     */
    companion object
}
