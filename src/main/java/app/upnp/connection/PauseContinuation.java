/*
 * Holds the suspended state of a MediaControlApi.pause call; when resumed, invokeSuspend records
 * the outcome and re-enters pause with this same object as its continuation.
 */
package app.upnp.connection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PauseContinuation extends ContinuationImpl {
    public String name;
    public int label;
    public Object result;
    public final MediaControlApi api;
    public MediaControlApi source;

    public PauseContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stored before re-entry, so pause can read it on re-entry.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.pause(null, this);
    }
}
