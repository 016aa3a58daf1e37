package app.upnp;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.registry.Registry;

import app.upnp.connection.UpnpServiceHolder;
import com.google.android.gms.internal.consent_sdk.g0_2;
import k4.n_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that pauses the registry of the UPnP service.
 */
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
        g0_2.I(value);
        try {
            // There is no bound check here. A null holder throws, and that becomes an error reply.
            UpnpServiceHolder discoveryApi = upnpPlugin.getDiscoveryApi();
            AndroidUpnpService androidUpnpService = discoveryApi.service;
            // A missing service or registry makes this a no-op that still replies with success, so
            // callers cannot tell whether anything was paused.
            if (androidUpnpService != null) {
                Registry registry = androidUpnpService.getRegistry();
                if (registry != null) {
                    registry.pause();
                }
            }
            int flag = n_2.b;
            upnpPlugin.replyNullableOnMain(replyHandler, unit);
        } catch (Exception e) {
            int flag = n_2.b;
            upnpPlugin.replyNullableOnMain(replyHandler, g0_2.i(e));
        }
        return unit;
    }
}
