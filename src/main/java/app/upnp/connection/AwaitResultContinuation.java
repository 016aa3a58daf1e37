package app.upnp.connection;

import p4.c_2;

public final class AwaitResultContinuation extends c_2 {
    public Object result;
    public int label;
    public final MediaControlApi api;

    public AwaitResultContinuation(MediaControlApi mediaControlApi, c_2 completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE flags the label while leaving its state bits unchanged, e.g. 2
        // becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.api.awaitResult(null, this);
    }
}
