/*
 * Keeps the state of a suspended MediaControlApi.stop call, with a field for a source api;
 * invokeSuspend stores the resumed value, sets label's top bit and calls stop again with null and
 * this object.
 */
package app.upnp.connection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StopContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MediaControlApi api;
    public MediaControlApi source;

    public StopContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.stop(null, this);
    }
}
