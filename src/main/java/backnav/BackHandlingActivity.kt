package backnav

import android.app.Activity
import android.os.Build
import android.window.OnBackInvokedDispatcher

/** An activity whose back handling goes through a [BackDispatcher]. */
open class BackHandlingActivity : Activity() {
    /** Hands this activity's back-invoked dispatcher (API 33 and later) to [dispatcher]. */
    fun addObserverForBackInvoker(dispatcher: BackDispatcher) {
        if (Build.VERSION.SDK_INT >= 33) {
            dispatcher.setOnBackInvokedDispatcher(onBackInvokedDispatcher)
        }
    }
}

/** Runs [onBack] when the system back gesture is invoked on the dispatcher it was handed. */
class BackDispatcher(private val onBack: Runnable) {
    fun setOnBackInvokedDispatcher(invoker: OnBackInvokedDispatcher) {
        invoker.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) { onBack.run() }
    }
}
