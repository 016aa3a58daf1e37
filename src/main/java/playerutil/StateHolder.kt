package playerutil

import android.os.Handler
import java.util.function.BiConsumer

/**
 * A state updated on a background thread ([state]) and mirrored on the callback thread
 * ([foregroundState]), whose [listener] hears each change there.
 */
class StateHolder(
    @Volatile var state: Any?,
    val callbackHandler: CallbackHandler,
    val listener: BiConsumer<Any?, Any?>,
) {
    var foregroundState: Any? = state
}

/** The callback thread's handler. */
class CallbackHandler(val handler: Handler) {
    fun post(runnable: Runnable): Boolean = handler.post(runnable)
}

/** Brings a [StateHolder]'s foreground state up to [newState] (kind 1). */
class StateUpdate(private val holder: StateHolder, private val newState: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val old = holder.foregroundState
                holder.foregroundState = newState
                if (old != newState) holder.listener.accept(old, newState)
            }
        }
    }
}
