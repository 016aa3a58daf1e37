/*
 * A coroutine body run in a CoroutineScope. It first calls the owner's getDiscoveryApi and then
 * sends an empty list to the stored reply handler through owner.replyOnMain. If either call throws
 * an Exception, the exception is wrapped by ResultKt.createFailure and sent through the same
 * handler instead.
 */
package app.upnp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class GetDeviceServices extends SuspendLambda implements Function2<Object, Object, Object> {

    public final UpnpPlugin owner;

    public final DeviceUdn request;

    public final ApiReplyHandler reply;

    public GetDeviceServices(DeviceUdn request, ApiReplyHandler reply, UpnpPlugin owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.request = request;
        this.reply = reply;
    }

    /**
     * Creates a fresh instance for each run with the same owner, request and reply; only the
     * continuation changes.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new GetDeviceServices(this.request, this.reply, this.owner, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Casts p1 to CoroutineScope and p2 to Continuation, so other argument types throw
        // ClassCastException before the body runs.
        return ((GetDeviceServices)this.create(((CoroutineScope)p1), ((Continuation)p2))).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resumed value is a failed Result, so the body only runs after a normal
        // start.
        ResultKt.throwOnFailure(obj);
        try {
            this.owner.getDiscoveryApi();
            // The empty list is sent only if getDiscoveryApi returned without throwing.
            this.owner.replyOnMain(this.reply, CollectionsKt.emptyList());
        } catch(Exception exception) {
            this.owner.replyOnMain(this.reply, ResultKt.createFailure(exception));
        }
        return Unit.INSTANCE;
    }
}
