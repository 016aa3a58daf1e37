package androidx.room;

/** The multi-instance invalidation service, as a client holds it. */
public interface IMultiInstanceInvalidationService {
}
