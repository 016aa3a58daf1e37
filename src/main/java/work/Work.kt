package work

import futures.SettableFuture
import workmodel.WorkId

/** Tracks running work and tells its [executionListeners] when a piece has run. */
class Processor {
    val lock = Any()
    val executionListeners = ArrayList<ExecutionListener>()
}

fun interface ExecutionListener {
    fun onExecuted(id: WorkId, needsReschedule: Boolean)
}

/** Runs one piece of work; [resultFuture] completes with its result. */
class WorkerWrapper {
    val resultFuture = SettableFuture()
}

fun interface WorkLauncher {
    fun stopWork(token: WorkToken, reason: Int)
}

/** The token of one start of the work [id]. */
class WorkToken(val id: WorkId)
