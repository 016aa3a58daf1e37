/*
 * Answers a hasService request with Boolean.FALSE once the plugin's discovery holder has been
 * obtained and is non-null. Only obtaining that holder can fail. Such a failure is returned as a
 * Kotlin Result failure instead of a boolean.
 */
package app.upnp;

import app.upnp.connection.UpnpServiceHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body for a hasService request. It answers through replyOnMain on both the success
 * and the failure path.
 */
public final class HasService extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceUdn request;
    public final String deviceId;
    public final ApiReplyHandler callback;
    public final UpnpPlugin service;

    public HasService(DeviceUdn request, ApiReplyHandler callback, UpnpPlugin service, String deviceId,
            Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.request = request;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each invocation gets its own instance carrying the same request, deviceId and reply
        // handler.
        return new HasService(request, callback, service, deviceId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((HasService) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ApiReplyHandler replyHandler = callback;
        UpnpPlugin upnpPlugin = service;
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        try {
            UpnpServiceHolder discoveryApi = upnpPlugin.getDiscoveryApi();
            // Calling getClass on a null holder throws a NullPointerException, so a missing holder
            // produces a failure reply.
            discoveryApi.getClass();
            // The reply is false on every successful path. Nothing from the registry is consulted.
            upnpPlugin.replyOnMain(replyHandler, Boolean.FALSE);
            return Unit.INSTANCE;
        } catch (Exception e) {
            upnpPlugin.replyOnMain(replyHandler, ResultKt.createFailure(e));
            return Unit.INSTANCE;
        }
    }
}
