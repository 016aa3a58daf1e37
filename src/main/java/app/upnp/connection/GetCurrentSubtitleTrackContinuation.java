/*
 * Keeps the suspended state of a MediaControlApi.getCurrentSubtitleTrack call; invokeSuspend
 * stores the resumed value in result, sets label's top bit and calls getCurrentSubtitleTrack again
 * with null and this object as its continuation.
 */
package app.upnp.connection;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetCurrentSubtitleTrackContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MediaControlApi api;

    public GetCurrentSubtitleTrackContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.getCurrentSubtitleTrack(null, this);
    }
}
