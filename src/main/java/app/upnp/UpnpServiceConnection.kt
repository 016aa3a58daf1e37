package app.upnp

import S1.P_2
import S1.S_2
import S1.Z_2
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import org.jupnp.android.AndroidUpnpService

/**
 * kind selects the expected target type: 0 means UpnpPlugin, any other value Z_2. A mismatched
 * target throws ClassCastException in the callbacks.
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
                upnpBinder.get()?.startup()
                // Attach listeners
                target.service?.registry?.addListener(target.listeners)
                // Set last, so bound is only true after the service is stored and listeners are
                // attached.
                target.bound = true
            }
            else -> {
                // Use the local interface when in the same process, else wrap the binder in a proxy
                val local = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService")
                val service: S_2
                if (local is S_2) {
                    service = local
                } else {
                    val proxy = P_2()
                    proxy.a = binder
                    service = proxy
                }
                val target = target as Z_2
                target.f = service
                target.c.execute(target.i)
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        when (kind) {
            0 -> {
                val target = target as UpnpPlugin
                // Cleared together so that bound false always matches a null service.
                target.service = null
                target.bound = false
            }
            else -> {
                val target = target as Z_2
                target.c.execute(target.j)
                target.f = null
            }
        }
    }
}
