@file:JvmName("Flags")

package app.upnp

/** The value a boxed kotlin.Result holds: the success value, or its failure. */
@JvmName("value")
fun value(result: Any?): Result<Any?> = result as Result<Any?>

/** The failure's exception, or null for a success value. */
@JvmName("exceptionOrNull")
fun exceptionOrNull(value: Result<Any?>): Throwable? = value.exceptionOrNull()
