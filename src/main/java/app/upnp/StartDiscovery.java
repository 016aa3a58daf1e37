/*
 * Sends a UPnP search through the service's control point, but only after confirming that the
 * plugin reports itself as bound. If the plugin is not bound, the caller receives an
 * IllegalStateException as a failure reply. A missing service or control point still yields a
 * success reply without searching. The reply does not wait for search responses; it only confirms
 * the search was sent.
 */
package app.upnp;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.controlpoint.ControlPoint;

import app.upnp.connection.UpnpServiceHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartDiscovery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiReplyHandler callback;
    public final UpnpPlugin service;

    public StartDiscovery(UpnpPlugin service, ApiReplyHandler callback, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new StartDiscovery(service, callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((StartDiscovery) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Unit unit = Unit.INSTANCE;
        ApiReplyHandler replyHandler = callback;
        UpnpPlugin upnpPlugin = service;
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        try {
            // This checks only the bound flag, not the service reference. A bound plugin whose
            // holder has no service yet still passes this check.
            if (!upnpPlugin.bound) {
                // This exception is caught below and returned as a Result failure carrying this
                // message.
                throw new IllegalStateException(
                        "UPnP service is not bound. Please ensure the service is started before calling startDiscovery.");
            }
            // getDiscoveryApi returning null makes the field read throw, which is likewise
            // reported as a failure.
            AndroidUpnpService androidUpnpService = upnpPlugin.getDiscoveryApi().service;
            if (androidUpnpService != null) {
                ControlPoint controlPoint = androidUpnpService.getControlPoint();
                if (controlPoint != null) {
                    // The no-argument search is the control point's default search. Responses
                    // arrive later and are not collected here.
                    controlPoint.search();
                }
            }
            upnpPlugin.replyNullableOnMain(replyHandler, unit);
        } catch (Exception e) {
            upnpPlugin.replyNullableOnMain(replyHandler, ResultKt.createFailure(e));
        }
        return unit;
    }
}
