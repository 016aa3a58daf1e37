package playerutil

import android.content.Context
import android.os.PowerManager
import java.util.concurrent.atomic.AtomicBoolean

/** Keeps the CPU awake through [lockHolder] while playback needs it. */
class WakeLockManager(val lockHolder: WakeLockHolder)

/** A partial wake lock, created when first needed. */
class WakeLockHolder(private val context: Context) {
    private var wakeLock: PowerManager.WakeLock? = null

    /** Acquires the wake lock if [enabled], else releases it. */
    @Synchronized
    fun update(enabled: Boolean) {
        if (enabled && wakeLock == null) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExoPlayer:WakeLockManager")
                .apply { setReferenceCounted(false) }
        }
        wakeLock?.let { if (enabled) it.acquire() else it.release() }
    }
}

/** Kind 0: brings the wake lock of [holder] in line with [flag]. */
class DownloadManager(private val holder: WakeLockHolder, private val flag: AtomicBoolean, private val kind: Int) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> holder.update(flag.get())
        }
    }
}
