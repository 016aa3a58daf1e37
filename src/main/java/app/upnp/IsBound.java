/*
 * Reports whether the plugin currently holds a connected UPnP service. Both the plugin's service
 * reference and its bound flag must be set for the answer to be true. The answer is a Boolean sent
 * through replyOnMain.
 */
package app.upnp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class IsBound extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiReplyHandler callback;
    public final UpnpPlugin service;

    public IsBound(UpnpPlugin service, ApiReplyHandler callback, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new IsBound(service, callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((IsBound) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ApiReplyHandler replyHandler = callback;
        UpnpPlugin upnpPlugin = service;
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        try {
            int i = 0;
            // Both conditions are needed. For example, after UnbindUpnpService clears service,
            // this reports false even if bound were still true. It also reports false when a
            // service reference exists but bound is false.
            if (upnpPlugin.service != null && upnpPlugin.bound) {
                i = 1;
            }
            // i is 1 only when both checks passed, so the Boolean is true in exactly that case.
            upnpPlugin.replyOnMain(replyHandler, Boolean.valueOf(i != 0));
        } catch (Exception e) {
            upnpPlugin.replyOnMain(replyHandler, ResultKt.createFailure(e));
        }
        return Unit.INSTANCE;
    }
}
