/*
 * Keeps the state of a suspended MediaControlApi.setPlaybackSpeed call, with fields for a source
 * api, a name and a value. invokeSuspend stores the resumed value, sets label's top bit and calls
 * setPlaybackSpeed again with two nulls and this object.
 */
package app.upnp.connection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetPlaybackSpeedContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MediaControlApi api;
    public MediaControlApi source;
    public String name;
    public String value;

    public SetPlaybackSpeedContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.setPlaybackSpeed(null, null, this);
    }
}
