package functions

/** Computes a new state from the current one. */
fun interface StateTransform {
    fun apply(state: Any?): Any?
}
