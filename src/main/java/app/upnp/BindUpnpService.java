/*
 * Starts binding the Android UPnP service as a one-shot coroutine body and reports the outcome
 * through the plugin's main-thread reply helper. The plugin supplies both the Context and the
 * ServiceConnection. The reply only confirms that the bind request was issued, because Android
 * reports the actual connection later through that ServiceConnection. A missing context, or any
 * exception, is sent back as a failure reply instead of being thrown.
 */
package app.upnp;

import android.content.Context;
import android.content.Intent;

import br.com.felnanuke2.media_cast_dlna.upnp.NullSafeAndroidUpnpServiceImpl;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BindUpnpService extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiReplyHandler callback;
    /**
     * Holds the object passed to create. invokeSuspend casts it to CoroutineScope, so it must be
     * one.
     */
    public Object scope;
    public final UpnpPlugin service;

    public BindUpnpService(UpnpPlugin service, ApiReplyHandler callback, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        BindUpnpService bindUpnpService = new BindUpnpService(service, callback, continuation);
        bindUpnpService.scope = obj;
        return bindUpnpService;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance and runs its body straight through with Unit as the
        // resume value. Nothing in the body suspends, so the call returns Unit.
        return ((BindUpnpService) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Unit unit = Unit.INSTANCE;
        UpnpPlugin upnpPlugin = service;
        ApiReplyHandler replyHandler = callback;
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a Result failure. invoke always passes Unit, so this
        // check passes.
        ResultKt.throwOnFailure(value);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        try {
            Context context = upnpPlugin.context;
            if (context != null) {
                Intent intent = new Intent(context, NullSafeAndroidUpnpServiceImpl.class);
                // BIND_AUTO_CREATE starts the service if it is not already running. The call
                // returns before the connection callback fires.
                context.bindService(intent, upnpPlugin.serviceConnection, Context.BIND_AUTO_CREATE);
                upnpPlugin.replyNullableOnMain(replyHandler, unit);
                return unit;
            }
            IllegalStateException illegalStateException = new IllegalStateException(
                    "Context is not available. Ensure the plugin is attached to the engine.");
            // A null context means no bind is attempted. The caller receives this exception
            // wrapped as a Kotlin Result failure.
            upnpPlugin.replyNullableOnMain(replyHandler, ResultKt.createFailure(illegalStateException));
            return unit;
        } catch (Exception e) {
            // Exceptions thrown by bindService, for example a SecurityException, reach the caller
            // the same way as the missing-context case.
            upnpPlugin.replyNullableOnMain(replyHandler, ResultKt.createFailure(e));
            return unit;
        }
    }
}
