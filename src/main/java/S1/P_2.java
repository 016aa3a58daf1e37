package S1;

import android.os.IBinder;

/** A proxy for the invalidation service in another process: the remote binder. */
public final class P_2 implements S_2 {
    public IBinder a;
}
