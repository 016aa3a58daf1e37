/*
 * Abstract base for f_2 implementations that keeps the d_2 passed to the constructor, a
 * ConcurrentHashMap and two settable references.
 */
package com.unity3d.scar.adapter.common;

import java.util.concurrent.ConcurrentHashMap;

public abstract class k implements f_2 {
    public I3.f_2 a;
    public final d_2 d;
    public H3.a_2 c;
    public final ConcurrentHashMap b = new ConcurrentHashMap();

    public k(d_2 factory) {
        this.d = factory;
    }
}
