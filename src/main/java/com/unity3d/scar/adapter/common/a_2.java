/*
 * Keeps an int counter that a() raises by one while synchronized.
 */
package com.unity3d.scar.adapter.common;

public class a_2 {
    public I3.f_2.a_2 b;
    public int a = 0;

    public final synchronized void a() {
        this.a += 1;
    }

}
