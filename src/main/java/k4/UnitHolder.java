package k4;

import kotlin.Unit;

/** kotlin.Unit under the name the merged code uses. */
public final class UnitHolder {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitHolder() {
    }
}
