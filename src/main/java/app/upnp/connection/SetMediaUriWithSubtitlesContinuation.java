/*
 * Keeps the state of a suspended MediaControlApi.setMediaUriWithSubtitles call, with fields for a
 * URI, metadata, a list of items, a source api, a control point and a service. invokeSuspend
 * stores the resumed value, sets label's top bit and calls setMediaUriWithSubtitles again with
 * four nulls and this object.
 */
package app.upnp.connection;

import java.util.List;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Service;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetMediaUriWithSubtitlesContinuation extends ContinuationImpl {
    public String uri;
    public int label;
    public Object result;
    public MediaControlApi source;
    public final MediaControlApi api;
    public String metadata;
    public List items;
    public ControlPoint controlPoint;
    public Service service;

    public SetMediaUriWithSubtitlesContinuation(MediaControlApi mediaControlApi, Continuation<Object> completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.setMediaUriWithSubtitles(null, null, null, null, this);
    }
}
