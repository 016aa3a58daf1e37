package com.unity3d.scar.adapter.common;

/** An ads error: its type, description and extra arguments, in the domain the subclass names. */
public abstract class m_2 {
    public final c_2 type;
    public final String description;
    public final Object[] arguments;

    public m_2(c_2 type, String description, Object... arguments) {
        this.type = type;
        this.description = description;
        this.arguments = arguments;
    }

    public abstract String getDomain();
}
