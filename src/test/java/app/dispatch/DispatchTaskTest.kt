/*
 * Robolectric tests that build a DispatchTask from a target, an argument and a kind, run it
 * directly, and check how the target reacts. Most checks go through callbacks appending to the
 * shared seen list, which is then compared in order. Kinds are tested alone or grouped by target
 * family: player events, surfaces, ad listeners, back navigation, network callbacks, work, UPnP
 * subscriptions, audio, state posting, connectivity and wake locks.
 */
package app.dispatch

import analytics.AnalyticsCollector
import analytics.AnalyticsListener
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import android.view.Surface
import android.util.Pair
import android.window.OnBackInvokedCallback
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend
import audio.AudioManagerHolder
import backnav.BackDispatcher
import backnav.BackHandlingActivity
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.InitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import functions.StateTransform
import futures.Cancellation
import futures.SettableFuture
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import mediaformat.MediaFormat
import org.eclipse.jetty.io.ArrayByteBufferPool
import org.eclipse.jetty.io.ByteArrayEndPoint
import org.eclipse.jetty.io.ssl.SslConnection
import org.eclipse.jetty.util.Callback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.jupnp.UpnpService
import org.jupnp.UpnpServiceConfiguration
import org.jupnp.model.UnsupportedDataException
import org.jupnp.model.gena.CancelReason
import org.jupnp.model.gena.RemoteGENASubscription
import org.jupnp.model.message.StreamResponseMessage
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.DeviceDetails
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.model.meta.RemoteDeviceIdentity
import org.jupnp.model.meta.RemoteService
import org.jupnp.model.types.UDADeviceType
import org.jupnp.model.types.UDAServiceId
import org.jupnp.model.types.UDAServiceType
import org.jupnp.model.types.UDN
import org.jupnp.protocol.sync.SendingUnsubscribe
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.util.ReflectionHelpers
import pip.PipController
import pip.PlayerSession
import playback.ComponentListener
import playback.DecoderCounters
import playback.PlaybackEvent
import playback.PlayerImpl
import playback.ReuseEvaluation
import playerutil.CallbackHandler
import playerutil.NetworkTypeObserver
import playerutil.StateHolder
import playerutil.WakeLockHolder
import playerutil.WakeLockManager
import serial.SerialExecutor
import strictmode.PolicyViolation
import surfaces.SurfaceOwner
import windowlayout.LayoutInfo
import work.ExecutionListener
import work.Processor
import work.WorkLauncher
import work.WorkToken
import work.WorkerWrapper
import workcontrol.WorkStopper
import workmodel.WorkId
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.URI
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer
import java.util.function.IntConsumer
import java.util.function.LongConsumer
import javax.net.ssl.SSLContext

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so this list holds only the current test's callbacks.
     */
    private val seen = ArrayList<Any?>()

    @Test
    fun playerEventsStoreTheFormatThenClearItAfterTheDisabledEvent() {
        val player = PlayerImpl(AnalyticsCollector())
        player.t.listeners += object : AnalyticsListener {
            override fun onEvent(flag: Int, eventTime: AnalyticsCollector.EventTime) { seen += flag }
            override fun onVideoInputFormatChanged() { seen += player.U }
            override fun onVideoDisabled(eventTime: AnalyticsCollector.EventTime, counters: DecoderCounters) {
                seen.add(listOf(counters, player.U))
            }
        }
        player.H += Consumer { seen += it }
        val dispatcher = EventDispatcher(ComponentListener(player))
        val format = MediaFormat()
        val counters = DecoderCounters()
        val event = PlaybackEvent()
        // A ReuseEvaluation in the third place selects the format-change case: the expected list
        // starts with flag 1017, then onVideoInputFormatChanged, which already reads the new
        // format from player.U.
        DispatchTask(dispatcher, format, ReuseEvaluation()).run()
        // Kind 1 reports 1020 and onVideoDisabled while player.U still holds the format; the final
        // assertNull shows U is cleared only after the listeners ran.
        DispatchTask(dispatcher, counters, 1).run()
        // Kind 2 hands the event to each consumer in player.H.
        DispatchTask(dispatcher, event, 2).run()
        assertEquals(listOf(1017, format, 1020, listOf(counters, format), event), seen)
        assertNull(player.U)
    }

    @Test
    fun surfaceSwapSwitchesEveryListenerThenReleasesTheOldPair() {
        val owner = SurfaceOwner()
        val players = List(2) { PlayerImpl(AnalyticsCollector()) }
        players.forEach { owner.listeners += ComponentListener(it) }
        val oldTexture = SurfaceTexture(1)
        val oldSurface = Surface(oldTexture)
        owner.surfaceTexture = oldTexture
        owner.surface = oldSurface
        val texture = SurfaceTexture(2)
        // Kind 3 must store the new texture, wrap it in a new valid Surface, point every
        // listener's player at that surface and release the old Surface.
        DispatchTask(owner, texture, 3).run()
        assertSame(texture, owner.surfaceTexture)
        assertTrue(owner.surface!!.isValid)
        players.forEach { assertSame(owner.surface, it.videoOutput) }
        assertFalse(oldSurface.isValid)
    }

    @Test
    fun adKindsReachTheSdkListeners() {
        // Kind 4 reports the placement id to the load listener with INVALID_ARGUMENT as the error.
        DispatchTask(IUnityAdsLoadListener { id, e, _ -> seen.add(listOf(id, e)) }, "p1", 4).run()
        val signals = BiddingSignals()
        val bidding = BiddingBaseManager({ seen += it }, { seen += it })
        // Kinds 5 and 6 pass the signals and the token on to the bidding manager's callbacks.
        DispatchTask(bidding, signals, 5).run()
        DispatchTask(bidding, "token", 6).run()
        val show = ShowOperationState("p2", object : IUnityAdsShowListener {
            override fun onUnityAdsShowStart(id: String) { seen += id }
            override fun onUnityAdsShowComplete(id: String, s: UnityAds.UnityAdsShowCompletionState) {
                seen.add(listOf(id, s))
            }
        })
        // Kinds 7 and 8 reach the show listener; the completion carries the operation's id "p2"
        // with the given state.
        DispatchTask(show, "p2", 7).run()
        DispatchTask(show, UnityAds.UnityAdsShowCompletionState.COMPLETED, 8).run()
        DispatchTask(InitializationListener { seen += it }, "m9", 9).run()
        // Kind 10 pairs the message with INTERNAL_ERROR.
        DispatchTask(IUnityAdsInitializationListener { e, m -> seen.add(listOf(e, m)) }, "m10", 10).run()
        assertEquals(
            listOf(listOf("p1", UnityAds.UnityAdsLoadError.INVALID_ARGUMENT), signals, "token", "p2",
                listOf("p2", UnityAds.UnityAdsShowCompletionState.COMPLETED), "m9",
                listOf(UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "m10")),
            seen,
        )
    }

    @Test
    fun backInvokerIsHandedToTheDispatcher() {
        // Set before the activity is built; kind 11 must leave exactly one callback in the
        // dispatcher's private mCallbacks list, and invoking it must reach the BackDispatcher.
        context.applicationInfo.setEnableOnBackInvokedCallback(true)
        val activity = Robolectric.buildActivity(BackHandlingActivity::class.java).setup().get()
        DispatchTask(activity, BackDispatcher { seen += "back" }, 11).run()
        ReflectionHelpers.getField<List<Pair<OnBackInvokedCallback, Int>>>(activity.onBackInvokedDispatcher, "mCallbacks")
            .single().first.onBackInvoked()
        assertEquals(listOf("back"), seen)
    }

    @Test
    fun jettyKindsCompleteOrFailTheirCallbacks() {
        val callback = object : Callback {
            override fun succeeded() { seen += "ok" }
            override fun failed(x: Throwable) { seen += x }
        }
        val x = IOException("closed")
        // Only callback writes "ok" and x, and only the LongConsumer writes 1, so the expected
        // list fixes one success, the value 1 and two failures in that order.
        DispatchTask(callback, LongConsumer { seen += it }, 12).run()
        DispatchTask(callback, x, 20).run()
        // A failed() that throws must not escape run(), or the test would end here.
        DispatchTask(object : Callback { override fun failed(x: Throwable) = throw IllegalStateException() }, x, 20).run()
        val engine = SSLContext.getDefault().createSSLEngine().apply { useClientMode = true }
        // An SslConnection over an in-memory endpoint with a client-mode engine; Runnable::run
        // makes its executor run tasks inline.
        val ssl = SslConnection(ArrayByteBufferPool(), Runnable::run, ByteArrayEndPoint(), engine)
        // Registers callback with a write on the decrypted endpoint, which kind 21 is then given x
        // to fail.
        ssl.decryptedEndPoint.write(callback, ByteBuffer.wrap(byteArrayOf(1)))
        DispatchTask(ssl.decryptedEndPoint, x, 21).run()
        assertEquals(listOf("ok", 1L, x, x), seen)
    }

    @Test
    fun javaScriptMessageIsRelayedToDart() {
        val dart = DartExecutor()
        // Listens on "JavaScriptChannel.postMessage", where kind 13 must deliver the channel name
        // and the message as a two-item list.
        BasicMessageChannel(dart.dartSide(), "JavaScriptChannel.postMessage", StandardMessageCodec.INSTANCE)
            .setMessageHandler { m, _ -> seen += m }
        DispatchTask(JavaScriptChannel(dart, "Print"), "hello", 13).run()
        assertEquals(listOf(listOf("Print", "hello")), seen)
    }

    @Test
    fun serialTaskSchedulesTheNextEvenWhenItThrows() {
        // Its executor only records what it is given, so seen shows which task was scheduled next.
        val serial = SerialExecutor { seen += it }
        val next = Runnable {}
        serial.tasks += next
        assertThrows(IllegalStateException::class.java) {
            // Kind 14 runs the throwing task; the exception still reaches the caller, yet next has
            // been handed to the executor.
            DispatchTask(serial, Runnable { throw IllegalStateException() }, 14).run()
        }
        assertEquals(listOf(next), seen)
    }

    @Test
    fun policyViolationIsLoggedAndRethrown() {
        val violation = PolicyViolation("x")
        // Kind 15 must rethrow the very same violation after logging it under FragmentStrictMode
        // with a message ending in the fragment name "Home".
        assertSame(violation, assertThrows(PolicyViolation::class.java) { DispatchTask("Home", violation, 15).run() })
        assertTrue(ShadowLog.getLogsForTag("FragmentStrictMode").single().msg.endsWith("in Home"))
    }

    @Test
    fun layoutInfoReachesTheCallback() {
        val info = LayoutInfo()
        // Kind 16 passes the layout info on unchanged to the wrapped callback.
        DispatchTask(SidecarWindowBackend.WindowLayoutChangeCallbackWrapper { seen += it }, info, 16).run()
        assertEquals(listOf(info), seen)
    }

    @Test
    fun pipCheckRepostsWhileInPipElseReleasesTheSession() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handler = Handler(Looper.getMainLooper())
        val media = MediaSessionCompat(activity, "t").apply { isActive = true }
        val session = PlayerSession().apply { mediaSession = media }
        val pip = PipController().also { it.activity = activity; it.handler = handler }
        // The task is also stored as pipCheck; while the activity is in picture-in-picture, the
        // first run must post it again on the handler.
        val check = DispatchTask(pip, session, 17).also { pip.pipCheck = it }
        activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        check.run()
        assertTrue(handler.hasCallbacks(check))
        // Changes the shadow's private flag so the activity reports it has left
        // picture-in-picture.
        ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false)
        // Out of picture-in-picture, the run must not repost, must deactivate and drop the media
        // session, and must clear the controller's handler and pipCheck.
        check.run()
        assertFalse(handler.hasCallbacks(check))
        assertFalse(media.isActive)
        assertNull(session.mediaSession)
        assertNull(pip.handler)
        assertNull(pip.pipCheck)
    }

    @Test
    fun workKindsTellListenersCancelFuturesAndStopWork() {
        val id = WorkId("w", 0)
        val processor = Processor().apply { executionListeners += ExecutionListener { i, r -> seen.add(listOf(i, r)) } }
        // Kind 18 tells each execution listener that the work ran, with needsReschedule false.
        DispatchTask(processor, id, 18).run()
        val token = WorkToken(id)
        // Kind 24 stops the token through the launcher with reason 3.
        DispatchTask(WorkStopper(WorkLauncher { t, reason -> seen.add(listOf(t, reason)) }), token, 24).run()
        val wrapper = WorkerWrapper()
        val untouched = SettableFuture()
        // While the wrapper's result is not cancelled, kind 19 leaves the given future without a
        // value.
        DispatchTask(wrapper, untouched, 19).run()
        wrapper.resultFuture.cancel(false)
        val inner = SettableFuture()
        // Once resultFuture is cancelled, kind 19 puts a Cancellation into the given future.
        DispatchTask(wrapper, inner, 19).run()
        assertEquals(listOf(listOf(id, false), listOf(token, 3)), seen)
        assertNull(untouched.value)
        assertTrue((inner.value as Cancellation).wasInterrupted)
    }

    @Test
    fun upnpKindsInvalidateOrEndSubscriptions() {
        val service = RemoteService(UDAServiceType("AVTransport"), UDAServiceId("AVTransport"),
            URI("/scpd"), URI("/control"), URI("/event"))
        // Built only to place the service in a device; the device reference is not kept.
        RemoteDevice(RemoteDeviceIdentity(UDN("tv"), 1800, URL("http://127.0.0.1:1/d.xml"), null, null),
            UDADeviceType("MediaRenderer"), DeviceDetails("TV"), service)
        // The overrides record invalid messages and endings in seen; the other callbacks do
        // nothing.
        val subscription = object : RemoteGENASubscription(service, 60) {
            override fun invalidMessage(ex: UnsupportedDataException) { seen += ex }
            override fun ended(reason: CancelReason?, response: UpnpResponse?) { seen.add(listOf(reason, response?.statusCode)) }
            override fun failed(response: UpnpResponse?) {}
            override fun eventsMissed(missed: Int) {}
            override fun established() {}
            override fun eventReceived() {}
        }.apply { subscriptionId = "uuid:s" }
        val bad = UnsupportedDataException("bad")
        // Kind 22 hands the parse error to the subscription's invalidMessage.
        DispatchTask(subscription, bad, 22).run()
        // The UPnP service is a proxy whose every method returns a configuration proxy whose every
        // method returns null.
        val unsubscribe = SendingUnsubscribe(stub(UpnpService::class.java) { stub(UpnpServiceConfiguration::class.java) { null } }, subscription)
        // Kind 23 with no response, a 412 and a 200 gives the endings expected below: failed with
        // no status, failed with 412, and no reason with 200, as in UnsubscribeOutcome.end.
        DispatchTask(unsubscribe, null, 23).run()
        DispatchTask(unsubscribe, StreamResponseMessage(UpnpResponse.Status.PRECONDITION_FAILED), 23).run()
        DispatchTask(unsubscribe, StreamResponseMessage(UpnpResponse.Status.OK), 23).run()
        val failed = CancelReason.UNSUBSCRIBE_FAILED
        assertEquals(listOf(bad, listOf(failed, null), listOf(failed, 412), listOf(null, 200)), seen)
    }

    /**
     * Implements type with a proxy whose methods all return answer().
     */
    private fun <T> stub(type: Class<T>, answer: () -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> answer() })

    @Test
    fun audioManagerIsFetchedAndTheSignalOpened() {
        // Cleared first, so the non-null check proves that kind 25 fetched the audio manager.
        AudioManagerHolder.audioManager = null
        val signal = ConditionVariable()
        DispatchTask(context, signal, 25).run()
        assertNotNull(AudioManagerHolder.audioManager)
        // block(0) returns true only if kind 25 opened the condition.
        assertTrue(signal.block(0))
    }

    @Test
    fun stateUpdateIsPostedOnlyWhileTheCallbackThreadLives() {
        val thread = HandlerThread("callbacks").apply { start() }
        // The holder starts at 1 and posts to a handler on a live HandlerThread; its listener
        // records each (old, new) pair.
        val holder = StateHolder(1, CallbackHandler(Handler(thread.looper))) { old, new -> seen.add(listOf(old, new)) }
        val increment = StateTransform { it as Int + 1 }
        // Kind 26 applies the transform, taking the state from 1 to 2, and the idle below lets the
        // callback thread report (1, 2).
        DispatchTask(holder, increment, 26).run()
        shadowOf(thread.looper).idle()
        // Quitting and joining the thread before the second run means its handler refuses new
        // posts.
        thread.quit()
        thread.join()
        // The state still moves from 2 to 3, but with no live callback thread the listener hears
        // nothing more.
        DispatchTask(holder, increment, 26).run()
        assertEquals(3, holder.state)
        assertEquals(listOf(listOf(1, 2)), seen)
    }

    @Test
    fun connectivityReceiverMapsTheActiveNetwork() {
        // The executor runs inline, and the listener records each network type the observer
        // reports.
        val observer = NetworkTypeObserver(Runnable::run).apply { listeners += IntConsumer { seen += it } }
        // Kind 27 is given the context; the three values expected below all come from the
        // connectivity broadcasts that follow.
        DispatchTask(observer, context, 27).run()
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        fun connect(type: Int, subtype: Int) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED))
            context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            // Idling the main looper delivers the broadcast before the network changes again.
            shadowOf(Looper.getMainLooper()).idle()
        }
        connect(ConnectivityManager.TYPE_WIFI, 0)
        // An NSA override on LTE must turn the next LTE connection into 10, the value
        // DisplayInfoCallback gives for that override.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setTelephonyDisplayInfo(
            ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA))
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE)
        assertEquals(listOf(2, 10, 3), seen)
    }

    @Test
    fun wakeLockWorkerAcquiresTheLockWhileTheFlagIsSet() {
        // Kind -1 with a set flag must get the wake lock acquired.
        DispatchTask(WakeLockManager(WakeLockHolder(context)), AtomicBoolean(true), -1).run()
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 10 ms for up to five seconds, since the lock may be taken after run()
        // returns; a missing lock counts as not held.
        while (ShadowPowerManager.getLatestWakeLock()?.isHeld != true && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
    }
}
