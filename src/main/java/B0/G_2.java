package B0;

public final class G_2 {

    public static String l(String a, String b) {
        return a + b;
    }
}
