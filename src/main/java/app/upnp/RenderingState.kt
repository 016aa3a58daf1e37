package app.upnp

/**
 * A renderer's volume and mute state, read together.
 */
data class RenderingState(
    val volume: VolumeLevel,
    val muteState: MuteState
)
