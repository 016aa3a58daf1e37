package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.dispatch.DispatchTask
import playerutil.NetworkTypeObserver

/** A receiver that hands its broadcasts to [observer]; kind 3 is a connectivity change. */
class ObserverReceiver(val observer: Any, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            3 -> (observer as NetworkTypeObserver).executor.execute(DispatchTask(this, context, 28))
        }
    }
}
