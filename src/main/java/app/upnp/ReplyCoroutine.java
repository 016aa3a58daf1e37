package app.upnp;

import H4.CoroutineScope;
import com.google.android.gms.internal.consent_sdk.ResultKt;
import k4.UnitHolder;
import l4.EmptyResult;
import n4.Continuation;
import o4.CoroutineSingletons;
import p4.SuspendLambda;
import w4.Function2;

public final class ReplyCoroutine extends SuspendLambda implements Function2 {

    public final UpnpServiceHolder owner;

    public final DeviceRequest request;

    public final ApiReplyHandler reply;

    public ReplyCoroutine(DeviceRequest dispatcher, ApiReplyHandler reply, UpnpServiceHolder upnpServiceHolder, Continuation completion) {
        super(2, completion);
        this.owner = upnpServiceHolder;
        this.request = dispatcher;
        this.reply = reply;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Builds a fresh coroutine with the same request, reply and owner, so each run starts from
        // its own state.
        return new ReplyCoroutine(this.request, this.reply, this.owner, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ReplyCoroutine)this.create(((CoroutineScope)p1), ((Continuation)p2))).invokeSuspend(UnitHolder.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This check runs before the try, so anything it throws is not caught and no reply is sent
        // for it.
        ResultKt.throwOnFailure(obj);
        // The body never suspends. Any Exception from the discovery step is turned into a failure
        // reply rather than propagated. A Throwable that is not an Exception escapes without a
        // reply.
        try {
            UpnpServiceHolder.access$getDiscoveryApi(this.owner);
            this.owner.replyOnMain(this.reply, EmptyResult.INSTANCE);
        } catch(Exception exception) {
            this.owner.replyOnMain(this.reply, ResultKt.createFailure(exception));
        }
        return UnitHolder.INSTANCE;
    }
}
