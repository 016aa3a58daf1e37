/*
 * Flutter plugin that registers itself as the ApiHolder handler and holds the app context and the
 * bound UPnP service. It creates the device, discovery and rendering clients lazily. Callers
 * complete their Flutter callbacks through replyOnMain or replyNullableOnMain, and both always
 * deliver on the main thread. Attaching stores the context and registers the handlers. Detaching
 * unregisters them, unbinds the service if one is held and clears both references.
 */
package app.upnp

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.datastore.preferences.protobuf.A0_2
import app.upnp.connection.DiscoveryClient
import app.upnp.connection.RemoteClient
import app.upnp.connection.RenderingControlClient
import app.upnp.connection.UpnpDeviceRegistry
import io.flutter.embedding.engine.plugins.FlutterPlugin
import org.jupnp.android.AndroidUpnpService

class UpnpPlugin : FlutterPlugin, ApiHolder {

	var context: Context? = null
	var service: AndroidUpnpService? = null
	var bound = false
	
	val listeners = UpnpRegistryListener()
	
	private val mainHandler = Handler(Looper.getMainLooper())
	
	fun <T> replyOnMain(
		reply: (Result<T>) -> Unit,
		result: Result<T>
	) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			reply(result)
		} else {
			mainHandler.post { reply(result) }
		}
	}

	fun replyNullableOnMain(
		reply: (Result<Unit>) -> Unit,
		result: Result<Unit>
	) {
		// Maps the Result<Unit?> back to Result<Unit>, so a failure passes through with the same
		// exception.
		val forward: (Result<Unit?>) -> Unit = { reply(it.map { }) }
		// A successful result is passed on as a null value
		val nullable: Result<Unit?> = result.map { null }
		if (Looper.myLooper() == Looper.getMainLooper()) {
			forward(nullable)
		} else {
			mainHandler.post { forward(nullable) }
		}
	}

	private val scope = m5.h_2.a(
        com.google.android.gms.internal.consent_sdk.m0_2.q(
            O4.c_2.b,
            A0_2.b()
        )
    )
	
	private val serviceConnection = UpnpServiceConnection(this)
	private val bridge = UpnpDeviceRegistry()

	/**
	 * Each client is built with this plugin on first access, not when the plugin is constructed.
	 */
	val deviceApi: RemoteClient by lazy { RemoteClient(this) }
	val discoveryApi: DiscoveryClient by lazy { DiscoveryClient(this) }
	val browseApi: RenderingControlClient by lazy { RenderingControlClient(this) }
	
	override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
		context = flutterPluginBinding.applicationContext
		val messenger = flutterPluginBinding.binaryMessenger
		ApiHolder.setUp(messenger, this);
	}
	override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
		val messenger = binding.binaryMessenger
		ApiHolder.setUp(messenger, null);
		// Unbinds only when a service is held, then drops both references so that a later attach
		// starts fresh.
		if (service != null) context?.unbindService(serviceConnection)
		service = null
		context = null
	}
}
