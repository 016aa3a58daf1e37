/*
 * Bridges an Android ServiceConnection to one of two targets, chosen by kind: a UpnpPlugin that
 * receives the jUPnP AndroidUpnpService binder, or a Room MultiInstanceInvalidationClient that
 * receives an invalidation service. On connect it stores the service on the target and runs that
 * target's setup. On disconnect it clears the stored reference.
 */
package app.upnp

import androidx.room.IMultiInstanceInvalidationService
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.MultiInstanceInvalidationServiceProxy
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import org.jupnp.android.AndroidUpnpService

/**
 * kind selects the expected target type: 0 means UpnpPlugin, any other value
 * MultiInstanceInvalidationClient. A mismatched target throws ClassCastException in the callbacks.
 */
class UpnpServiceConnection(
    val target: Any,
    val kind: Int) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        when (kind) {
            0 -> {
                val upnpBinder = binder as AndroidUpnpService
                val target = target as UpnpPlugin
                target.service = upnpBinder
                // If get() returns null, startup is skipped. The listeners are still attached
                // afterwards through the stored service and its registry.
                upnpBinder.get()?.startup()
                // Attach listeners
                target.service?.registry?.addListener(target.listeners)
                // bound is set last, after the service is stored and the listeners are attached.
                target.bound = true
            }
            else -> {
                // Use the local interface when in the same process, else wrap the binder in a proxy
                val local = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService")
                val service: IMultiInstanceInvalidationService
                if (local is IMultiInstanceInvalidationService) {
                    service = local
                } else {
                    val proxy = MultiInstanceInvalidationServiceProxy()
                    proxy.remote = binder
                    service = proxy
                }
                val target = target as MultiInstanceInvalidationClient
                target.service = service
                // service is assigned before the setup runnable is queued on the client's
                // executor.
                target.executor.execute(target.setUpRunnable)
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        when (kind) {
            0 -> {
                val target = target as UpnpPlugin
                target.service = null
                target.bound = false
            }
            else -> {
                val target = target as MultiInstanceInvalidationClient
                // The observer-removal runnable is queued on the executor before service is set to
                // null.
                target.executor.execute(target.removeObserverRunnable)
                target.service = null
            }
        }
    }
}
