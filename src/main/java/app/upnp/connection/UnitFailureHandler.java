package app.upnp.connection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every kind returns Unit.INSTANCE, so the kinds differ only by identity. The four shared instances cover
 * kinds 0 to 3. The clock-reading default branch is reached only by instances built directly with
 * another kind.
 */
public final class UnitFailureHandler implements Function1<Object, Object> {
    public static final UnitFailureHandler DEFAULT_INSTANCE;
    public static final UnitFailureHandler ALT_INSTANCE;
    public static final UnitFailureHandler THIRD_INSTANCE;
    public static final UnitFailureHandler FOURTH_INSTANCE;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            default:
                System.currentTimeMillis();
                return Unit.INSTANCE;
        }
    }

    static {
        UnitFailureHandler unitFailureHandler = new UnitFailureHandler(0);
        DEFAULT_INSTANCE = unitFailureHandler;
        ALT_INSTANCE = new UnitFailureHandler(1);
        THIRD_INSTANCE = new UnitFailureHandler(2);
        FOURTH_INSTANCE = new UnitFailureHandler(3);
    }

    public UnitFailureHandler(int i) {
        this.kind = i;
    }
}
