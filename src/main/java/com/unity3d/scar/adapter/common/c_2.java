/*
 * An enum with a single constant, which m_2 stores as its error type.
 */
package com.unity3d.scar.adapter.common;

public enum c_2 {
    AD_NOT_LOADED_ERROR
}
