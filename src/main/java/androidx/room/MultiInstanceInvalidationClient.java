package androidx.room;

import java.util.concurrent.Executor;

/**
 * A multi-instance invalidation client: the service it holds and what runs on connect and on
 * disconnect.
 */
public final class MultiInstanceInvalidationClient {
    public IMultiInstanceInvalidationService service;
    public Executor executor;
    public Runnable setUpRunnable;
    public Runnable removeObserverRunnable;
}
