package initialization;

/** Holds a flag that its static initializer sets once, the first time the class is used. */
public final class InitTrigger {
    public static int value;

    static {
        value = 1;
    }
}
