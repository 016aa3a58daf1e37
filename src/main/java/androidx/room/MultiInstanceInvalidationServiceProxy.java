package androidx.room;

import android.os.IBinder;

/** A proxy for the invalidation service in another process: the remote binder. */
public final class MultiInstanceInvalidationServiceProxy implements IMultiInstanceInvalidationService {
    public IBinder remote;
}
