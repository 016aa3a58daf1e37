package serial

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its queued tasks one at a time on [executor]. */
class SerialExecutor(private val executor: Executor) {
    val tasks = ArrayDeque<Runnable>()

    /** Hands the next queued task, if any, to the executor. */
    fun scheduleNext() {
        synchronized(tasks) { tasks.poll()?.let(executor::execute) }
    }
}
