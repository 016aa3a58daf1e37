package com.google.android.gms.internal.consent_sdk

import app.upnp.connection.PlaybackSpeedCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jupnp.controlpoint.ActionCallback
import org.jupnp.controlpoint.ControlPoint
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Service
import org.jupnp.support.avtransport.callback.GetTransportInfo
import org.jupnp.support.model.TransportInfo

/** Statics that R8 merged here: two awaited UPnP actions. */
object g0_2 {
    /** Runs the action and resumes with the callback once it succeeded, or with its failure. */
    suspend fun r(controlPoint: ControlPoint, callback: ActionCallback): ActionCallback =
        suspendCancellableCoroutine {
            controlPoint.execute(PlaybackSpeedCallback(System.currentTimeMillis(), callback, it, callback.actionInvocation))
        }

    /** The service's transport info, or null when the request fails. */
    suspend fun u(controlPoint: ControlPoint, service: Service<*, *>): TransportInfo? =
        suspendCancellableCoroutine {
            controlPoint.execute(object : GetTransportInfo(service) {
                override fun received(invocation: ActionInvocation<*>?, transportInfo: TransportInfo) {
                    it.resume(transportInfo)
                }

                override fun failure(invocation: ActionInvocation<*>?, response: UpnpResponse?, message: String?) {
                    it.resume(null)
                }
            })
        }
}
