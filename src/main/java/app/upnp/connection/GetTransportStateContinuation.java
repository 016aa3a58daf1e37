/*
 * Holds the suspended state of getTransportState and, when resumed, stores the result and calls
 * that method again with itself.
 */
package app.upnp.connection;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Service;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetTransportStateContinuation extends ContinuationImpl {
    public String id;
    public int label;
    public Object result;
    public final MediaControlApi api;
    public ControlPoint controlPoint;
    public Service service;

    public GetTransportStateContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE flags this call as a resumption, while the low bits still
        // name the suspension point to continue from.
        this.label |= Integer.MIN_VALUE;
        // The id argument is always null here. id, controlPoint and service are held in these
        // fields instead.
        return this.api.getTransportState(null, this);
    }
}
