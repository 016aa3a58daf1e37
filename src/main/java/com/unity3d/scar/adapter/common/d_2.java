package com.unity3d.scar.adapter.common;

/**
 * Declares an interface without members, so it serves only as a type.
 */
public interface d_2 {
}
