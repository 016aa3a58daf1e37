package app.upnp.connection;

import H4.c0_2;
import H4.z_2;
import w4.l_2;

import org.jupnp.model.meta.ActionArgument;

public final class ArgumentMapper implements l_2 {
    public final int mode;

    public ArgumentMapper(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        z_2 element;
        switch (this.mode) {
            case 0:
                ActionArgument actionArgument = (ActionArgument) obj;
                // Builds the name and the type, e.g. name Speed with display string "string" gives
                // "Speed (string)". Any other object type throws ClassCastException.
                return actionArgument.getName() + " (" + actionArgument.getDatatype().getDisplayString() + ")";
            case 1:
                // Modes 1 and 2 filter by type and yield null for anything else, including null.
                if (obj instanceof z_2) {
                    element = (z_2) obj;
                } else {
                    element = null;
                }
                return element;
            case 2:
                if (obj instanceof c0_2) {
                    return (c0_2) obj;
                }
                return null;
            default:
                return obj;
        }
    }
}
