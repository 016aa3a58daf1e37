package app.upnp.connection;

import p4.c_2;

public final class ExecuteWithArgumentsContinuation extends c_2 {
    public Object result;
    public int label;
    public final MediaControlApi api;

    public ExecuteWithArgumentsContinuation(MediaControlApi mediaControlApi, c_2 completion) {
        super(completion);
        this.api = mediaControlApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Only this object carries data into the repeated call. The other three arguments are
        // always null here.
        return this.api.executeWithArguments(null, null, null, this);
    }
}
