/*
 * Bundles many small callbacks into one Runnable. Each instance holds a receiver object, one
 * argument and an integer that run() uses to pick the action, so one class can be posted to
 * handlers, executors or threads for unrelated subsystems. The cases cover player analytics and
 * surface swaps, ad SDK callbacks, back navigation, serial execution, strict-mode penalties,
 * window layout, picture-in-picture teardown, work scheduling, transport failures, audio setup,
 * state updates, network-type detection and wake locks. The caller must pair each kind with a
 * target and an argument of the types that case casts to.
 */
package app.dispatch

import android.content.Context
import android.content.IntentFilter
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.view.Surface

import analytics.AnalyticsCollector
import analytics.EventAction
import analytics.TimedEventAction

import androidx.window.layout.adapter.sidecar.SidecarWindowBackend

import audio.AudioManagerHolder

import backnav.BackDispatcher
import backnav.BackHandlingActivity

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.InitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.core.properties.SdkProperties

import events.EventSender

import functions.StateTransform

import futures.Cancellation
import futures.SettableFuture

import io.flutter.plugins.webviewflutter.JavaScriptChannel

import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.LongConsumer

import mediaformat.MediaFormat

import org.eclipse.jetty.io.ssl.SslConnection
import org.eclipse.jetty.util.Callback
import org.jupnp.model.UnsupportedDataException
import org.jupnp.model.gena.RemoteGENASubscription
import org.jupnp.model.message.StreamResponseMessage
import org.jupnp.protocol.sync.SendingUnsubscribe
import org.jupnp.protocol.sync.UnsubscribeOutcome

import pip.PipController
import pip.PlayerSession

import playback.ComponentListener
import playback.DecoderCounters
import playback.PlaybackEvent
import playback.ReuseEvaluation

import android.os.ConditionVariable as CompletionSignal
import playerutil.DisplayInfoCallback
import playerutil.DownloadManager
import playerutil.NetworkTypeObserver
import playerutil.StateHolder
import playerutil.StateUpdate
import playerutil.WakeLockManager

import receivers.ObserverReceiver

import serial.SerialExecutor

import strictmode.PolicyViolation

import surfaces.SurfaceOwner

import windowlayout.LayoutInfo

import work.Processor
import work.WorkLauncher
import work.WorkToken
import work.WorkerWrapper

import workcontrol.WorkStopper

import workmodel.WorkId

/** Runs one of several deferred actions, chosen by [kind], on [target] with [argument]. */
class DispatchTask(
    val target: Any?,
    val argument: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Builds a kind-0 task, which stores the format on the player and then reports it.
     */
    constructor(dispatcher: EventDispatcher, format: MediaFormat, unused: ReuseEvaluation) : this(dispatcher, format, 0)

    /**
     * Every branch casts target and argument without checks, so pairing a kind with objects of
     * other types fails with ClassCastException at run time. Any kind other than 0 to 28 falls to
     * the wake-lock branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val b = target as EventDispatcher
                val a2 = (b.listener as ComponentListener).player
                // Records the format on the player first, then sends event 1017 stamped with the
                // current event time.
                a2.U = argument as MediaFormat
                (a2.t as AnalyticsCollector).let { it.sendEvent(it.currentEventTime(), 1017, EventAction(0)) }
            }

            1 -> {
                val b = target as EventDispatcher
                val c = argument as DecoderCounters
                // Waits until no other thread holds the counters' monitor
                synchronized(c) {}
                val a2 = (b.listener as ComponentListener).player
                (a2.t as AnalyticsCollector).also {
                    // The time is computed once from the playing period and passed both as the
                    // event's time and inside the action, so both carry the same value.
                    val n = it.eventTimeFor(it.periodQueue.playingPeriod)
                    it.sendEvent(n, 1020, TimedEventAction(n, c, 2))
                }
                // Clears the stored format after the counters event has been sent, undoing what
                // kind 0 set.
                a2.U = null
            }

            2 -> {
                val b = target as EventDispatcher
                EventSender.send((b.listener as ComponentListener).player.H, argument as PlaybackEvent)
            }

            3 -> {
                val b = target as SurfaceOwner
                // Keeps the old texture and surface so that they are released only after every
                // listener's player has been handed the new surface.
                val oldSurfaceTexture = b.surfaceTexture
                val oldSurface = b.surface
                val newSurfaceTexture = argument as SurfaceTexture
                val newSurface = Surface(newSurfaceTexture)
                b.surfaceTexture = newSurfaceTexture
                b.surface = newSurface
                for (listener in b.listeners) {
                    listener.player.a0(newSurface)
                }
                // Either may be null when no surface was set before, and release is then skipped.
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }

            // Kinds 4 to 10 forward to static helpers of the ad SDK classes, passing target and
            // argument unchanged.
            4 -> UnityAdsImplementation.c(target as IUnityAdsLoadListener, argument as String)
            5 -> BiddingBaseManager.a(target as BiddingBaseManager, argument as BiddingSignals)
            6 -> BiddingBaseManager.b(target as BiddingBaseManager, argument as String)
            7 -> ShowOperationState.b(target as ShowOperationState, argument as String)
            8 ->
                ShowOperationState.d(
                    target as ShowOperationState,
                    argument as UnityAds.UnityAdsShowCompletionState,
                )
            9 -> SdkProperties.c(target as InitializationListener, argument as String)
            10 -> SdkProperties.b(target as IUnityAdsInitializationListener, argument as String)
            11 -> (target as BackHandlingActivity).addObserverForBackInvoker(argument as BackDispatcher)
            // Marks the callback as succeeded before reporting 1 to the consumer.
            12 -> { (target as Callback).succeeded(); (argument as LongConsumer).accept(1L) }
            13 -> JavaScriptChannel.a(target as JavaScriptChannel, argument as String)
            14 -> {
                val runnable = argument as Runnable
                val executor = target as SerialExecutor
                // The finally block keeps the executor's chain moving. The next queued task is
                // scheduled even when this runnable throws, and the exception still propagates.
                try {
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            // Logs the violation with the fragment name taken from target, then throws it, so it
            // propagates out of run().
            15 -> throw (argument as PolicyViolation).also {
                Log.e(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in ${target as String}",
                    it,
                )
            }

            16 -> (target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper).callback.accept(argument as LayoutInfo)
            17 -> {
                val b = target as PipController
                // While the activity stays in picture-in-picture mode, the same check is reposted
                // every 100 ms. The activity, handler and pipCheck must be non-null here, or !!
                // throws.
                if (b.activity!!.isInPictureInPictureMode) {
                    b.handler!!.postDelayed(
                        b.pipCheck!!,
                        100L,
                    )
                } else {
                    // Once the mode has ended, this deactivates the session and releases and
                    // clears its media session. It then drops all pending handler messages and the
                    // check, so no further polling is scheduled.
                    argument as PlayerSession
                    argument.setActive(false)
                    argument.mediaSession?.release()
                    argument.mediaSession = null
                    b.handler?.apply {
                        removeCallbacksAndMessages(null)
                        b.handler = null
                    }
                    b.pipCheck = null
                }
            }

            18 -> {
                val b = target as Processor
                val windowCapabilities = argument as WorkId
                // Calls each execution listener with false while holding the processor's lock for
                // the whole loop.
                synchronized(b.lock) {
                    for (listener in b.executionListeners) {
                        listener.onExecuted(windowCapabilities, false)
                    }
                }
            }

            19 -> {
                val b = target as WorkerWrapper
                (argument as SettableFuture).also { c ->
                    if (b.resultFuture.value is Cancellation) {
                        c.cancel(true)
                    }
                }
            }

            20 ->
                try { (target as Callback).failed(argument as Throwable) } catch (e: Exception) { Log.w("AbstractConnection", e) }
            21 ->
                (target as SslConnection.DecryptedEndPoint).writeFlusher.onFail(argument as Throwable)
            22 ->
                (target as RemoteGENASubscription).invalidMessage(argument as UnsupportedDataException)
            23 ->
                UnsubscribeOutcome.end(target as SendingUnsubscribe, argument as StreamResponseMessage?)
            // The launcher is cast to WorkLauncher, so a stopper holding another launcher type
            // throws here.
            24 ->
                (target as WorkStopper).let {
                    (it.launcher as WorkLauncher).stopWork(argument as WorkToken, 3)
                }

            25 ->
                (target as Context).let {
                    // The condition variable is opened after the lookup even when getSystemService
                    // returns null, so threads blocked on it are released in either case.
                    AudioManagerHolder.audioManager = it.getSystemService("audio") as AudioManager?
                    (argument as CompletionSignal).open()
                }

            26 ->
                (target as StateHolder).let { b ->
                    val newState = (argument as StateTransform).apply(b.state)
                    // The new state is stored before the liveness check, so it is kept even when
                    // the update is never posted.
                    b.state = newState
                    val update = StateUpdate(b, newState, 1)
                    val callbackHandler = b.callbackHandler
                    // Posts the update only while the callback handler's looper thread is alive;
                    // otherwise the update is dropped.
                    if (callbackHandler.handler.looper.thread.isAlive) {
                        callbackHandler.post(update)
                    }
                }

            // Registers an ObserverReceiver wrapping this observer for connectivity-change
            // broadcasts, using argument as the context.
            27 ->
                (target as NetworkTypeObserver).let { b ->
                    (argument as Context).registerReceiver(
                        ObserverReceiver(b, 3),
                        IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),
                    )
                }

            28 ->
                (target as ObserverReceiver).let { b ->
                    (b.observer as NetworkTypeObserver).let { bb ->
                        val context = argument as Context
                        val cm = context.getSystemService("connectivity") as ConnectivityManager?

                        // Maps the active network to the observer's network type code
                        fun cmNetworkType(cm: ConnectivityManager?): Int {
                            // Returns 0 when there is no connectivity manager or reading the
                            // active network throws SecurityException. Returns 1 when there is no
                            // active network or it is not connected.
                            if (cm == null) return 0
                            val ni = try {
                                @Suppress("DEPRECATION")
                                cm.activeNetworkInfo
                            } catch (e: SecurityException) {
                                return 0
                            } ?: return 1
                            if (!ni.isConnected) return 1
                            // Wifi gives 2, WiMAX 5, ethernet 7 and any other non-mobile type 8.
                            // Mobile types are mapped by subtype: for example, subtype 13 gives 5
                            // and an unlisted subtype gives 6.
                            return when (ni.type) {
                                ConnectivityManager.TYPE_WIFI -> 2
                                ConnectivityManager.TYPE_WIMAX -> 5
                                ConnectivityManager.TYPE_ETHERNET -> 7
                                ConnectivityManager.TYPE_MOBILE,
                                ConnectivityManager.TYPE_MOBILE_DUN,
                                ConnectivityManager.TYPE_MOBILE_HIPRI, -> when (@Suppress("DEPRECATION") ni.subtype) {
                                    1, 2 -> 3
                                    13 -> 5
                                    18 -> 2
                                    // Subtype 20 maps to 9 only on API 29 and above, and to 0
                                    // below that.
                                    20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                                    3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                                    else -> 6
                                }
                                else -> 8
                            }
                        }
                        val type = cmNetworkType(cm)
                        // On API 31 and above, a result of 5 is not passed on directly. Instead, a
                        // telephony callback tied to this observer is registered on its executor
                        // and unregistered right away. If either call throws a RuntimeException,
                        // the observer gets 5 anyway.
                        if (Build.VERSION.SDK_INT >= 31 && type == 5) {
                            try {
                                val tm = context.getSystemService("phone") as TelephonyManager
                                val cb = DisplayInfoCallback(bb)
                                tm.registerTelephonyCallback(bb.executor, cb)
                                tm.unregisterTelephonyCallback(cb)
                            } catch (e: RuntimeException) {
                                bb.updateNetworkType(5)
                            }
                        } else {
                            // Every other result, and every result below API 31, goes straight to
                            // the observer.
                            bb.updateNetworkType(type)
                        }
                    }
                }

            else -> (target as WakeLockManager).lockHolder.let {
                val wl = argument as AtomicBoolean
                // A wake-lock thread is started only when the flag is set at the moment this task
                // runs; a false flag makes this branch do nothing.
                if (wl.get()) {
                    Thread(DownloadManager(it, wl, 0), "ExoPlayer:WakeLockManager").start()
                }
            }
        }
    }
}
