/*
 * Asks the bound UPnP service's registry to pause and replies with Unit through
 * replyNullableOnMain. A missing service or registry is not an error. In that case nothing is
 * paused, but the caller still gets a success reply. Only exceptions, such as a failing
 * getDiscoveryApi or a null holder, produce a failure reply.
 */
package app.upnp;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.registry.Registry;

import app.upnp.connection.UpnpServiceHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PauseDiscovery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiReplyHandler callback;
    public final UpnpPlugin service;

    public PauseDiscovery(UpnpPlugin service, ApiReplyHandler callback, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PauseDiscovery(service, callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PauseDiscovery) create((CoroutineScope) scope, (Continuation) continuation))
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
            UpnpServiceHolder discoveryApi = upnpPlugin.getDiscoveryApi();
            // Reading service from a null holder throws into the catch below.
            AndroidUpnpService androidUpnpService = discoveryApi.service;
            // The service is null until the connection is delivered. Callers cannot tell that case
            // apart from a real pause, because both reply Unit.
            if (androidUpnpService != null) {
                Registry registry = androidUpnpService.getRegistry();
                if (registry != null) {
                    // Any exception thrown by pause is caught and returned as a failure.
                    registry.pause();
                }
            }
            upnpPlugin.replyNullableOnMain(replyHandler, unit);
        } catch (Exception e) {
            upnpPlugin.replyNullableOnMain(replyHandler, ResultKt.createFailure(e));
        }
        return unit;
    }
}
