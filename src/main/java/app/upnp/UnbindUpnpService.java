/*
 * Releases the plugin's binding to the UPnP service and clears its service reference. Unbinding is
 * attempted only when a service reference, a context and the bound flag are all present. The
 * reference is cleared on every path that reaches the reply. The reply is Unit on success or a
 * Result failure if an exception escapes.
 */
package app.upnp;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UnbindUpnpService extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UpnpPlugin service;
    public final ApiReplyHandler callback;

    public UnbindUpnpService(UpnpPlugin service, ApiReplyHandler callback, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UnbindUpnpService(service, callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((UnbindUpnpService) create((CoroutineScope) scope, (Continuation) continuation))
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
            // With no service reference, the unbind step is skipped entirely and bound is left as
            // it was.
            if (upnpPlugin.service != null) {
                Context context = upnpPlugin.context;
                if (context != null && upnpPlugin.bound) {
                    try {
                        // Android throws IllegalArgumentException when this connection is not
                        // registered. Catching it lets the flag reset and the success reply go
                        // ahead.
                        context.unbindService(upnpPlugin.serviceConnection);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        // The connection was not registered
                    }
                    // This is reached whether or not unbindService threw, so bound never stays
                    // true after an unbind attempt.
                    upnpPlugin.bound = false;
                }
            }
            // Clearing this after unbinding makes IsBound report false from now on.
            upnpPlugin.service = null;
            upnpPlugin.replyNullableOnMain(replyHandler, unit);
        } catch (Exception e) {
            upnpPlugin.replyNullableOnMain(replyHandler, ResultKt.createFailure(e));
        }
        return unit;
    }
}
