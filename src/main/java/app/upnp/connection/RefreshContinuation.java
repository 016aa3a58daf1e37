package app.upnp.connection;

import p4.c_2;

public final class RefreshContinuation extends c_2 {
    public int label;
    public Object result;
    public final MediaControlApi api;
    public MediaControlApi source;

    public RefreshContinuation(MediaControlApi mediaControlApi, c_2 completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the label with the sign bit and keeps its state bits, e.g. 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.api.refresh(null, this);
    }
}
