/*
 * Suspends the caller for 100 milliseconds inside a fresh child coroutine scope.
 */
package app.upnp.connection

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

suspend fun pauseDelay() {
    coroutineScope { delay(100L) }
}
