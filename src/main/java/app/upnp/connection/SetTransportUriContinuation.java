/*
 * Keeps the state of a suspended MediaControlApi.setTransportUri call; invokeSuspend stores the
 * resumed value, sets label's top bit and calls setTransportUri again with three nulls and this
 * object.
 */
package app.upnp.connection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetTransportUriContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MediaControlApi api;

    public SetTransportUriContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.setTransportUri(null, null, null, this);
    }
}
