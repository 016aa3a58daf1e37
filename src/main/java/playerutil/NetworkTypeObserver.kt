package playerutil

import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.function.IntConsumer

/** Observes the network type and tells its [listeners] when it changes. */
class NetworkTypeObserver(val executor: Executor) {
    val listeners = CopyOnWriteArrayList<IntConsumer>()
    private var networkType = 0
    private var initialized = false

    fun updateNetworkType(type: Int) {
        synchronized(this) {
            if (initialized && networkType == type) return
            initialized = true
            networkType = type
        }
        for (listener in listeners) listener.accept(type)
    }
}

/** Tells the [observer] whether a 4G network is in fact 5G non-standalone (10) or plain 4G (5). */
class DisplayInfoCallback(private val observer: NetworkTypeObserver) :
    TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(info: TelephonyDisplayInfo) {
        val nsa = when (info.overrideNetworkType) {
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA,
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE,
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED, -> true
            else -> false
        }
        observer.updateNetworkType(if (nsa) 10 else 5)
    }
}
