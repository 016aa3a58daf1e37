/*
 * Declares an empty public class with one empty static nested class.
 */
package I3;

public class f_2 {

    public static class a_2 {
    }
}
