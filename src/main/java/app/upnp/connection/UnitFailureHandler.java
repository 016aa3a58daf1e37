package app.upnp.connection;

import k4.s_2;
import w4.l_2;

/**
 * Every kind returns s_2.a, so the kinds differ only by identity. The four shared instances cover
 * kinds 0 to 3. The clock-reading default branch is reached only by instances built directly with
 * another kind.
 */
public final class UnitFailureHandler implements l_2 {
    public static final UnitFailureHandler DEFAULT_INSTANCE;
    public static final UnitFailureHandler ALT_INSTANCE;
    public static final UnitFailureHandler THIRD_INSTANCE;
    public static final UnitFailureHandler FOURTH_INSTANCE;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return s_2.a;
            case 1:
                return s_2.a;
            case 2:
                return s_2.a;
            case 3:
                return s_2.a;
            default:
                System.currentTimeMillis();
                return s_2.a;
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
