package com.google.android.gms.internal.ads;

/** String joins shared by the app's notification text. */
public final class a_2 {
    public static String g(String first, String second, String third) {
        return first + second + third;
    }
}
