/*
 * Flutter plugin that registers itself as the ApiHolder handler and holds the app context and the
 * bound UPnP service. It creates the device and rendering clients lazily, and a discovery holder
 * over the current service on each access. Callers complete their Flutter callbacks through
 * replyOnMain or replyNullableOnMain, and both always
 * deliver on the main thread. Attaching stores the context and registers the handlers. Detaching
 * unregisters them, unbinds the service if one is held and clears both references.
 */
package app.upnp

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.upnp.connection.UpnpServiceHolder
import app.upnp.connection.RemoteClient
import app.upnp.connection.RenderingControlClient
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.jupnp.android.AndroidUpnpService

class UpnpPlugin : FlutterPlugin, ApiHolder {

	@JvmField var context: Context? = null
	@JvmField var service: AndroidUpnpService? = null
	@JvmField var bound = false
	
	@JvmField val listeners = UpnpRegistryListener()
	
	private val mainHandler = Handler(Looper.getMainLooper())
	
	@JvmName("replyOnMain") fun <T> replyOnMain(
		reply: @JvmSuppressWildcards (Result<T>) -> Unit,
		result: Result<T>
	) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			reply(result)
		} else {
			mainHandler.post { reply(result) }
		}
	}

	@JvmName("replyNullableOnMain") fun <R> replyNullableOnMain(
		reply: @JvmSuppressWildcards (Result<R>) -> Unit,
		result: Result<Any?>
	) {
		// Maps the Result<Unit?> back to Result<Unit>, so a failure passes through with the same
		// exception.
		val forward: (Result<Unit?>) -> Unit = { reply(it.map { } as Result<R>) }
		// A successful result is passed on as a null value
		val nullable: Result<Unit?> = result.map { null }
		if (Looper.myLooper() == Looper.getMainLooper()) {
			forward(nullable)
		} else {
			mainHandler.post { forward(nullable) }
		}
	}

	val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
	
	@JvmField val serviceConnection = UpnpServiceConnection(this, 0)

	/**
	 * Each client is built with this plugin on first access, not when the plugin is constructed.
	 */
	val deviceApi: RemoteClient by lazy { RemoteClient(this) }
	val discoveryApi get() = UpnpServiceHolder(service, listeners)
	val browseApi: RenderingControlClient by lazy { RenderingControlClient(this) }
	
	override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
		context = flutterPluginBinding.applicationContext
		val messenger = flutterPluginBinding.binaryMessenger
		MediaCastDlnaApiSetup.setUp(ApiHolder.api, messenger, this);
	}
	override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
		val messenger = binding.binaryMessenger
		MediaCastDlnaApiSetup.setUp(ApiHolder.api, messenger, null);
		// Unbinds only when a service is held, then drops both references so that a later attach
		// starts fresh.
		if (service != null) context?.unbindService(serviceConnection)
		service = null
		context = null
	}
}
