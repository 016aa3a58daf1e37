package events

import playback.PlaybackEvent
import java.util.function.Consumer

object EventSender {
    /** Sends [event] to every listener of [sink]. */
    @JvmStatic
    fun send(sink: Iterable<Consumer<PlaybackEvent>>, event: PlaybackEvent) {
        for (listener in sink) listener.accept(event)
    }
}
