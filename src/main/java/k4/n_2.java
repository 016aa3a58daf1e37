package k4;

/** The static the merged code reads before it builds a kotlin.Result; the value read is not used. */
public final class n_2 {
    public static int b;

    private n_2() {
    }
}
