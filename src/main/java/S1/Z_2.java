package S1;

import java.util.concurrent.Executor;

/** A multi-instance invalidation client: the service it holds and what runs on connect (i) and disconnect (j). */
public final class Z_2 {
    public S_2 f;
    public Executor c;
    public Runnable i;
    public Runnable j;
}
