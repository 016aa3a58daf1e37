/*
 * Keeps the suspended state of a MediaControlApi.getCurrentPosition call; invokeSuspend stores the
 * resumed value, sets label's top bit and calls getCurrentPosition again with null and this object
 * as its continuation.
 */
package app.upnp.connection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetCurrentPositionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MediaControlApi api;

    public GetCurrentPositionContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.getCurrentPosition(null, this);
    }
}
