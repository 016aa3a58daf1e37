package app.upnp.connection;

import p4.c_2;

/**
 * Setting the sign bit keeps the low bits, so label 1 becomes 0x80000001 and the state number
 * survives.
 */
public final class AwaitActionContinuation extends c_2 {
    public Object result;
    public int label;
    public final MediaControlApi api;

    public AwaitActionContinuation(MediaControlApi mediaControlApi, c_2 completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.awaitAction(null, this);
    }
}
