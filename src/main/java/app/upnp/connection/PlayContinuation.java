/*
 * Keeps the state of a suspended MediaControlApi.play call, with fields for a device id, a control
 * point and a service that can be kept across the suspension. invokeSuspend stores the resumed
 * value, sets label's top bit and calls play again with null and this object.
 */
package app.upnp.connection;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Service;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlayContinuation extends ContinuationImpl {
    public String deviceId;
    public int label;
    public Object result;
    public final MediaControlApi api;
    public ControlPoint controlPoint;
    public Service service;

    public PlayContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.play(null, this);
    }
}
