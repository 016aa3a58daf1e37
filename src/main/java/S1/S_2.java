package S1;

/** The multi-instance invalidation service, as a client holds it. */
public interface S_2 {
}
