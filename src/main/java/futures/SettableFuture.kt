package futures

/** A future whose [value] is set once: a result, or a [Cancellation]. */
class SettableFuture {
    @Volatile
    var value: Any? = null
        private set

    /** Cancels this future unless it is already done; true when it did. */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean =
        synchronized(this) {
            if (value != null) return false
            value = Cancellation(mayInterruptIfRunning)
            true
        }
}

/** The value of a cancelled future. */
class Cancellation(val wasInterrupted: Boolean)
