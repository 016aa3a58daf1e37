package analytics

import android.os.SystemClock
import playback.DecoderCounters
import java.util.concurrent.CopyOnWriteArrayList

/** Collects the player's analytics events and sends them to its listeners. */
class AnalyticsCollector {
    val periodQueue = PeriodQueue()
    val listeners = CopyOnWriteArrayList<AnalyticsListener>()

    class PeriodQueue {
        var playingPeriod: Any? = null
    }

    /** When and in which period an event happened. */
    class EventTime(val realtimeMs: Long, val period: Any?)

    fun currentEventTime(): EventTime = eventTimeFor(periodQueue.playingPeriod)

    fun eventTimeFor(period: Any?): EventTime = EventTime(SystemClock.elapsedRealtime(), period)

    /** Tells every listener of event [flag] at [eventTime], then runs [event] on it. */
    fun sendEvent(eventTime: EventTime, flag: Int, event: AnalyticsEvent) {
        for (listener in listeners) {
            listener.onEvent(flag, eventTime)
            event.invoke(listener)
        }
    }
}

interface AnalyticsListener {
    fun onEvent(flag: Int, eventTime: AnalyticsCollector.EventTime) {}

    fun onVideoInputFormatChanged() {}

    fun onVideoDisabled(eventTime: AnalyticsCollector.EventTime, counters: DecoderCounters) {}
}

/** An analytics event, run on each listener. */
fun interface AnalyticsEvent {
    fun invoke(listener: AnalyticsListener)
}

class EventAction(private val kind: Int) : AnalyticsEvent {
    override fun invoke(listener: AnalyticsListener) {
        when (kind) {
            0 -> listener.onVideoInputFormatChanged()
        }
    }
}

class TimedEventAction(
    private val eventTime: AnalyticsCollector.EventTime,
    private val counters: DecoderCounters,
    private val kind: Int,
) : AnalyticsEvent {
    override fun invoke(listener: AnalyticsListener) {
        when (kind) {
            2 -> listener.onVideoDisabled(eventTime, counters)
        }
    }
}
