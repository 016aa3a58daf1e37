package playback

import analytics.AnalyticsCollector
import mediaformat.MediaFormat
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer

/** The player's listener for its components' events. */
class ComponentListener(val player: PlayerImpl)

/** The player state that the component events change. */
class PlayerImpl(val t: AnalyticsCollector) {
    /** The current video input format. */
    @JvmField var U: MediaFormat? = null

    /** The sink that single-object playback events are sent to. */
    val H = CopyOnWriteArrayList<Consumer<PlaybackEvent>>()

    var videoOutput: Any? = null
        private set

    /** Sets the video output (a Surface) that the player renders to. */
    fun a0(videoOutput: Any?) {
        this.videoOutput = videoOutput
    }
}

/** A decoder's counters. */
class DecoderCounters

/** A single-object playback event. */
class PlaybackEvent

/** How a decoder was reused for a new format. */
class ReuseEvaluation
